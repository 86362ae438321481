package ixnenia.model;

import java.util.Date;

/**
 * An instrument (symbol) of a group: its stored row and the range of its history data.
 * Two instruments are equal when symbol and group are equal, so a symbol that is not yet
 * saved is found in the group's list.
 */
public class StockModel {

	private boolean persistent;
	private Integer id;
	private String symbol;
	private Integer groupId;
	private Integer interval;
	private Date datFrom;
	private Date datTo;
	private Date lastUpdate;
	private String dataprovider;
	private String companyName;

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	/** Bar length in seconds. */
	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public Date getDatFrom() {
		return datFrom;
	}

	public void setDatFrom(Date datFrom) {
		this.datFrom = datFrom;
	}

	public Date getDatTo() {
		return datTo;
	}

	public void setDatTo(Date datTo) {
		this.datTo = datTo;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getDataprovider() {
		return dataprovider;
	}

	public void setDataprovider(String dataprovider) {
		this.dataprovider = dataprovider;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StockModel)) return false;
		StockModel other = (StockModel) obj;
		if (symbol == null ? other.symbol != null : !symbol.equals(other.symbol)) return false;
		return groupId == null ? other.groupId == null : groupId.equals(other.groupId);
	}

	@Override
	public int hashCode() {
		return symbol == null ? 0 : symbol.hashCode();
	}
}
