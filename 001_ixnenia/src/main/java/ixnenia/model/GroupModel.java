package ixnenia.model;

import java.util.Date;

/**
 * A group (watch list) of instruments of one data source and one interval. Saved groups are
 * equal when their ids are equal; a group that is not yet saved is compared by name.
 */
public class GroupModel {

	private Integer id;
	private String name;
	private String dataprovider;
	private Integer interval;
	private Date downloadFrom;
	private String composite;
	private boolean calculatedComposite;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataprovider() {
		return dataprovider;
	}

	public void setDataprovider(String dataprovider) {
		this.dataprovider = dataprovider;
	}

	/** Bar length in seconds. */
	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public Date getDownloadFrom() {
		return downloadFrom;
	}

	public void setDownloadFrom(Date downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	/** Symbol of the group's composite instrument, or null. */
	public String getComposite() {
		return composite;
	}

	public void setComposite(String composite) {
		this.composite = composite;
	}

	public boolean isCalculatedComposite() {
		return calculatedComposite;
	}

	public void setCalculatedComposite(boolean calculatedComposite) {
		this.calculatedComposite = calculatedComposite;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GroupModel)) return false;
		GroupModel other = (GroupModel) obj;
		if (id != null && other.id != null) return id.equals(other.id);
		return name == null ? other.name == null : name.equals(other.name);
	}

	@Override
	public int hashCode() {
		if (id != null) return id.hashCode();
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
