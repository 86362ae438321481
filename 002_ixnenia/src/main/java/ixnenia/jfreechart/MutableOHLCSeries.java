/*
 * A series of open-high-low-close items keyed by time period. Normal adds go through the parent
 * class, which keeps items sorted and rejects duplicate periods. Indexed insert and delete edit
 * the backing list directly.
 */
package ixnenia.jfreechart;

import org.jfree.data.ComparableObjectItem;
import org.jfree.data.ComparableObjectSeries;
import org.jfree.data.general.SeriesException;
import org.jfree.data.time.RegularTimePeriod;

public class MutableOHLCSeries extends ComparableObjectSeries {

    public MutableOHLCSeries(Comparable key) {
        // autoSort is true and duplicate x values are refused, so a repeated period makes
        // super.add throw SeriesException.
        super(key, true, false);
    }

    /**
     * The cast assumes every item is a MutableOHLCItem, which holds for items added through this
     * class.
     */
    public RegularTimePeriod getPeriod(int index) {
        MutableOHLCItem item = (MutableOHLCItem) getDataItem(index);
        return item.getPeriod();
    }

    public ComparableObjectItem getDataItem(int index) {
        return super.getDataItem(index);
    }

    @SuppressWarnings("unchecked")
    public void add(int index, MutableOHLCItem item) {
        // Writes straight into the list, so no sorting, no duplicate check and no change event
        // takes place.
        this.data.add(index, item);
    }

    public void delete(int index) {
        this.data.remove(index);
    }


    public void add(RegularTimePeriod period, double open, double high,
                    double low, double close) {
        // Only item 0 is checked, and an empty series accepts any period class.
        if (getItemCount() > 0) {
            MutableOHLCItem firstItem = (MutableOHLCItem) getDataItem(0);
            if (!period.getClass().equals(firstItem.getPeriod().getClass())) {
                throw new IllegalArgumentException(
                        "Can't mix RegularTimePeriod class types: "
                                + period.getClass() + " and "
                                + firstItem.getPeriod().getClass());
            }
        }
        try {
            super.add(new MutableOHLCItem(period, open, high, low, close), true);
        } catch (SeriesException e) {
            String start = period.getStart().toString();
            throw e;
        }

    }
}
