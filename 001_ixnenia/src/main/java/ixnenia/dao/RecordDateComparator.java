package ixnenia.dao;

import java.util.Comparator;
import java.util.Date;

class RecordDateComparator implements Comparator<PriceBar> {

	final StockDataset instrument;
	final HistoryFile owner;

	RecordDateComparator(HistoryFile o, StockDataset inst) {
		owner = o;
		instrument = inst;
	}
	
	@Override
	public int compare(PriceBar p1, PriceBar p2) {
		if ((p1.getDate() == null) || (p2.getDate() == null)) {
			HistoryFile.setDirty(owner, false);
			return 0;
		}
		int diff = p1.getDate().compareTo(p2.getDate());
        Date d1 = p1.getDate();
        long ldat1 = d1.getTime();
        Date d2 = p2.getDate();
        long ldat2 = d2.getTime();
        // zaznamy za mezi casu se na interval nekontroluji
        if ((ldat1 > 2524604400000L) || (ldat2 > 2524604400000L)) {
            HistoryFile.setDirty(owner, false);
        } else {
            long len = Math.abs(ldat1 - ldat2);
            long thr = instrument.getInterval() / 2;
            if (len < thr) {
                HistoryFile.setDirty(owner, false);
            }
        }
        if (diff == 0) {
            HistoryFile.setDirty(owner, false);
            p1.setDate(null);
        } else if (diff > 0) {
            HistoryFile.setDirty(owner, false);
        }
        return diff;
	}
}
