/*
 * Checks RecordDateComparator on price bars: it orders them by date, and comparing two bars with
 * the same date returns 0 and clears the first bar's date.
 */
package ixnenia.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RecordDateComparatorTest {

    private static PriceBar bar(long time) {
        PriceBar bar = new PriceBar();
        bar.setDate(new Date(time));
        return bar;
    }

    @Test
    public void sortsRecordsByDateAndClearsTheDateOfADuplicate() {
        StockDataset stock = new StockDataset();
        stock.setInterval(86400);
        // Built on a daily stock with an empty HistoryFile.
        RecordDateComparator comparator = new RecordDateComparator(new HistoryFile(), stock);

        List<PriceBar> records = Arrays.asList(bar(3000000), bar(1000000), bar(2000000));
        // The unsorted times 3000000, 1000000 and 2000000 come out ascending.
        Collections.sort(records, comparator);
        assertEquals(1000000, records.get(0).getDate().getTime());
        assertEquals(3000000, records.get(2).getDate().getTime());

        PriceBar first = bar(5000000);
        // The two equal dates give 0, and the first argument is the one whose date is set to null.
        assertEquals(0, comparator.compare(first, bar(5000000)));
        assertNull(first.getDate());
    }
}
