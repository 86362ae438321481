/*
 * Orders price bars by date for the sort in HistoryFile.update. It also marks the owning file
 * unclean when it meets null dates, dates past the fixed bound, bars closer than half the
 * instrument interval, equal dates, or a pair whose first bar is later.
 */
package ixnenia.dao;

import java.util.Comparator;

class RecordDateComparator implements Comparator<PriceBar> {

	final StockDataset instrument;
	final HistoryFile owner;

	RecordDateComparator(HistoryFile file, StockDataset stock) {
		owner = file;
		instrument = stock;
	}
	
	@Override
	public int compare(PriceBar p1, PriceBar p2) {
		if ((p1.getDate() == null) || (p2.getDate() == null)) {
			HistoryFile.setClean(owner, false);
			return 0;
		}
		int diff = p1.getDate().compareTo(p2.getDate());
        long time1 = p1.getDate().getTime();
        long time2 = p2.getDate().getTime();
        // zaznamy za mezi casu se na interval nekontroluji
        if ((time1 > 2524604400000L) || (time2 > 2524604400000L)) {
            HistoryFile.setClean(owner, false);
        } else {
            long gap = Math.abs(time1 - time2);
            long minGap = instrument.getInterval() / 2;
            if (gap < minGap) {
                HistoryFile.setClean(owner, false);
            }
        }
        if (diff == 0) {
            HistoryFile.setClean(owner, false);
            // Nulling the first of two equal dates marks that bar as a duplicate, so update's
            // filter drops it; later comparisons with that bar return 0.
            p1.setDate(null);
        } else if (diff > 0) {
            HistoryFile.setClean(owner, false);
        }
        return diff;
	}
}
