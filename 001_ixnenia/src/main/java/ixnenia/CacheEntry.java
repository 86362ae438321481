/*
 * Pairs one cached Dataset with its key and a reference count that starts at zero, rises with
 * retain and falls with release. DatasetCache evicts entries whose count is zero when the
 * subscription limit is reached.
 */
package ixnenia;

import ixnenia.core.Dataset;

public class CacheEntry {

    private String key;
	private Dataset dataset;
	private int refCount;
	private boolean dirty, active;

	public CacheEntry(String key, Dataset dataset) {
		this.key = key;
		this.dataset = dataset;
		refCount = 0;
	}

	public Dataset getDataset() {
		return dataset;
	}

	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	public int getRefCount() {
		return refCount;
	}

	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}
	
	public void retain(){
		refCount++;
	}
	
	public void release(){
		refCount--;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
