package ixnenia.dao;

import ixnenia.core.Interval;
import ixnenia.feed.DataSource;
import ixnenia.model.StockModel;

/**
 * Holds a stock's settings from StockModel, plus a lazily resolved interval label and a separately
 * set interval value.
 */
public class StockDataset extends StockModel {
	private Interval intervalLabel;
	private Interval intervalValue;
	
	/**
	 * While mode is 0, a missing label is looked up and cached. Unlike GroupDataset, a
	 * NullPointerException here is not caught.
	 */
	public Interval getIntervalLabel() {
		Interval intLab = intervalLabel;
		if (GroupDataset.mode == 0) if (intLab == null) 
		  intervalLabel = DataSource.findInterval(getDataprovider(), getInterval());
	    return intervalLabel;
	}

	public void setInterval(Integer interval) {
		// Clears the cached label so the new interval is looked up again on the next read.
		// intervalValue is left unchanged.
		intervalLabel = null;
		super.setInterval(interval);
	}
	
	public Interval getIntervalValue() {
		return intervalValue;
	}

	public void setIntervalValue(Interval intervalValue) {
		this.intervalValue = intervalValue;
	}
}
