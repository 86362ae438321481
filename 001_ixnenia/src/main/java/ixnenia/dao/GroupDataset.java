/*
 * Holds a group's settings from GroupModel and resolves its interval on demand through
 * DataSource.findInterval, caching the result until setInterval clears it. Sorting compares names.
 * The static mode flag is also read by the other classes in this package.
 */
package ixnenia.dao;

import ixnenia.core.Interval;
import ixnenia.feed.DataSource;
import ixnenia.model.GroupModel;

public class GroupDataset extends GroupModel implements Comparable<GroupDataset>{

    private Interval intervalLabel;  
    
    /**
     * While mode is 0, the first call looks up and caches the interval, and later calls reuse it.
     * Any NullPointerException during the lookup makes this return null.
     */
    public Interval getIntervalLabel() {
    	try {
    		Interval intLab = intervalLabel;
    		if (mode == 0) if (intLab == null) 
    		   intervalLabel = DataSource.findInterval(getDataprovider(), getInterval());
            return intervalLabel;
    	} catch(NullPointerException e) {
    		return null;
    	}	
    }

	public void setInterval(Integer interval) {
		// Clears the cache so the next getIntervalLabel looks the interval up again for the new
		// value.
		intervalLabel = null;
		super.setInterval(interval);
	}

	public int compareTo(GroupDataset o) {
		return getName().compareTo(o.getName());
	}
	
	public static int mode = 0;
}
