/*
 * Checks that DataProcessor.loadDataset takes a group's dataset from DatasetCache when one is
 * stored under the group's name. The cached dataset carries the group's stock list, and the test
 * expects that same object back with its stocks. No download or database is involved.
 */
package ixnenia.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ixnenia.DatasetCache;
import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.dao.GroupDataset;

/** Which datasets the alert engine runs its group rules over. */
public class DataProcessorTest {

    /**
     * One day, given as 86400 seconds.
     */
    private static final Interval DAY = new Interval("1 day", "1d", 86400);

    /**
     * Bar i sits at i days in milliseconds and closes at 10 + i, so five bars span days 0 to 4.
     */
    private static Dataset stock(String symbol, int bars) {
        Dataset dataset = new Dataset();
        dataset.setSymbol(symbol);
        dataset.setInterval(DAY);
        for (int i = 0; i < bars; i++) {
            dataset.getTime().add(86400000.0 * i);
            dataset.getClose().add(10 + i);
        }
        return dataset;
    }

    /**
     * The id is fixed; the name is what links the group to the cache entry.
     */
    private static GroupDataset group(String name) {
        GroupDataset group = new GroupDataset();
        group.setId(7);
        group.setName(name);
        return group;
    }

    @Test
    public void aLoadedGroupIsTakenFromTheCacheWithItsStocks() {
        Dataset longest = stock("DPT-A", 5);
        Dataset shorter = stock("DPT-B", 3);
        // The longer dataset serves as the group's main dataset and is also listed among its
        // stocks, so the list has two entries.
        longest.setStockList(new ArrayList<Dataset>(Arrays.asList(longest, shorter)));
        // Stored under exactly the group's name, which loadDataset looks up.
        DatasetCache.putDataset("DataProcessorTest group", longest);

        DataProcessor processor = new DataProcessor();
        Dataset loaded = processor.loadDataset(group("DataProcessorTest group"));

        // no download, no database: the group's main dataset and the stocks a group rule runs over
        assertSame(longest, loaded);
        List<Dataset> stocks = loaded.getStockList();
        // Both stocks come back, the shorter one included.
        assertEquals(2, stocks.size());
        assertTrue(stocks.contains(shorter));
    }
}
