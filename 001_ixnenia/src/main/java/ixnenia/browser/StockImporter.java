/*
 * Merges all datasets of a group into one price series and stores it as a single instrument with
 * its own history file. importStock loads the group through a fresh DatasetCache and takes the
 * dataset with the most time points as the reference timeline. It passes that timeline and all
 * datasets to FileDataSource.merge. It then finds or creates the StockDataset for the symbol,
 * updating the caller's stocks list, saves it with the merged date range, and writes one PriceBar
 * for each merged point.
 */
package ixnenia.browser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import ixnenia.core.Dataset;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.HistoryFile;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.PriceBar;
import ixnenia.dao.StockDataset;
import ixnenia.feed.DataSource;
import ixnenia.feed.FileDataSource;

public class StockImporter {

    /**
     * Two entries: index 0 is stored as the company name, and index 1 prefixes the printed
     * instrument id.
     */
    private static final String[] STRINGS;

    // decodes the string constants
    static {
        // Slot 0 is filled by the first pass through the default branch and slot 1 by the second
        // pass, after which the loop stops.
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean checkEnd = length != 1;
            while (true) {
                if (!checkEnd) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 83;
                            break;
                        case 1:
                            key = 87;
                            break;
                        case 2:
                            key = 104;
                            break;
                        case 3:
                            key = 119;
                            break;
                        default:
                            key = 114;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                    checkEnd = true;
                    continue;
                }
                if (length <= pos) {
                    String text = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = text;
                            break outer;
                        default:
                            decoded[index] = text;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                checkEnd = false;
            }
        }
        STRINGS = decoded;
    }

    public static void importStock(DataSource dataSource, GroupDataset group, List<StockDataset> stocks , String symbol) throws FileNotFoundException, IOException {
        InstrumentDao dao = new InstrumentDao();
        FileDataSource source = new FileDataSource();
        DatasetCache cache = new DatasetCache();
        // A null interval is passed on to the cache lookup for every stock.
        cache.loadStockDatasets(dataSource, group, null);
        List<Dataset> datasets = cache.getDatasetsFor(group);

        if (datasets.isEmpty()) {
            return;
        }
        // This is the composite, or null when the group has none; it is used only to supply an id
        // below.
        Dataset parent = datasets.get(0).getParent();
        Dataset maxDataset = null;
        // max starts at 0, so a dataset with no time points is never chosen. With sizes 3, 7 and 7
        // the first 7 wins, because only a strictly larger size replaces it.
        int max = 0;

        for (Dataset dataset : datasets) {

            if (dataset.getTime().size() > max) {
                max = dataset.getTime().size();
                maxDataset = dataset;
            }
        }
        if (maxDataset == null) {
            return;
        }
        Dataset merged = source.merge(maxDataset.getTime(), datasets);
        boolean exists = false;
        for (StockDataset stock : stocks) {

            // The symbol is matched without regard to case, and the loop does not stop at the
            // first match.
            if (stock.getSymbol().equalsIgnoreCase(symbol)) {
                exists = true;
            }
        }
        StockDataset stockData = null;
        if (exists) {
            // The lookup can still return null even though the symbol is in the caller's list.
            stockData = dao.findBySymbol(group.getId(), symbol, dataSource.getSourceName());
        }

        if (stockData == null) {
            stockData = new StockDataset();
            stockData.setSymbol(symbol);
            stockData.setGroupId(group.getId());
            stockData.setInterval(group.getInterval());
            stocks.add(stockData);
            // When the symbol was listed but not found by the DAO, the new record takes the
            // composite's stock id.
            if (exists) {
                stockData.setId(parent.getStockId());
            }
        } else {
            // indexOf relies on StockDataset.equals; a found record replaces its own entry in
            // place.
            int index = stocks.indexOf(stockData);
            if (index != -1) {
                stocks.set(index, stockData);
            }
        }
        HistoryFile history = new HistoryFile();
        // The first and last merged time values are used as millisecond timestamps for the stored
        // date range.
        stockData.setDatFrom(new Date((long) merged.getTime().get(0)));
        stockData.setDatTo(new Date((long) merged.getTime().get(merged.getTime().size() - 1)));
        stockData.setLastUpdate(new Date());
        stockData.setCompanyName(STRINGS[0]);
        stockData.setDataprovider(dataSource.getSourceName());
        dao.save(stockData);
        // The record is saved and committed before the history file is opened, because the file is
        // opened by the record's id.
        dao.commit3();
        history.open(stockData.getId(), dataSource.isCacheable());

        System.out.println(STRINGS[1] + stockData.getId());
        for (int i = 0; i < merged.getTime().size(); i++) {
            PriceBar bar = new PriceBar();
            bar.setOpen(merged.getOpen().get(i));
            bar.setHigh(merged.getHigh().get(i));
            System.out.println(merged.getHigh().get(i));
            bar.setLow(merged.getLow().get(i));
            bar.setClose(merged.getClose().get(i));
            // The merged volume is written into the bar's count, and the bar's volume is set to
            // zero.
            bar.setCount((long)merged.getVolume().get(i));
            bar.setVolume(0d);
            bar.setDate(new Date((long) merged.getTime().get(i)));
            history.writeRecord(bar);
        }
        // The history file is closed only after every merged point has been written.
        history.close();
    }
}
