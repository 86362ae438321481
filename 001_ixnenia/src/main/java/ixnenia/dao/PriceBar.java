/*
 * Holds one price bar for a group and date: open, high, low, close, volume and count, plus a
 * database id and a persistent flag. Equality and hashing go by id. lastUpdate is marked
 * transient, unlike the other fields.
 */
package ixnenia.dao;

import java.util.Date;

public class PriceBar {	
	private boolean persistent;
	private Long id;		
	private Integer groupId;
	private Date date;
	private Double open;
	private Double high;
	private Double low;
	private Double close;
	private Double volume;
	private Long count;
	private transient Date lastUpdate;
	
	public PriceBar() {
		
	}
	
	/**
	 * Sets everything except id, persistent and lastUpdate, so a bar built this way has a null id
	 * and persistent false.
	 */
	public PriceBar(Integer groupId, Date date, Double open, Double high,
			Double low, Double close, Double volume, Long count) {
		this.groupId = groupId;
		this.date = date;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.volume = volume;
		this.count = count;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}
	
	/**
	 * While mode is 0, every bar with a null id hashes to 0.
	 */
	public int hashCode() {
		int n = GroupDataset.mode;
		Object lId = id;
		if (n == 0) if (lId == null) return 0;
		return  id.hashCode();
	}

	/**
	 * While mode is 0, a bar equals only another PriceBar with the same non-null id. Two new bars
	 * with null ids are unequal even to themselves. Both hash to 0, so a HashSet keeps both. With
	 * any other mode, any PriceBar counts as equal.
	 */
	public boolean equals(Object obj) {
		int n = GroupDataset.mode;
		if (n == 0) if (obj == null) return false;
		boolean priceBarInstance = obj instanceof PriceBar;
		if (n != 0) {
			return priceBarInstance;
		}
		if (priceBarInstance) {
			Long lId = this.id;
			if (n == 0) if (lId == null) return false;
			return id.equals(((PriceBar) obj).getId());
		} else {
			return false;
		}
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Double getOpen() {
		return open;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	public Double getHigh() {
		return high;
	}

	public void setHigh(Double high) {
		this.high = high;
	}

	public Double getLow() {
		return low;
	}

	public void setLow(Double low) {
		this.low = low;
	}

	public Double getClose() {
		return close;
	}

	public void setClose(Double close) {
		this.close = close;
	}

	public Double getVolume() {
		return volume;
	}

	public void setVolume(Double volume) {
		this.volume = volume;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
}
