/*
 * Loads price datasets for the stocks of a watch-list group and keeps one list per group.
 * collectDatasets walks the group's stocks from InstrumentDao. It reuses a dataset from
 * ixnenia.DatasetCache.getCached when one exists, and otherwise loads it through loadDataset,
 * which reads up to the portfolio calendar's time. A freshly loaded dataset whose symbol equals
 * the group's composite is kept out of the list and becomes the parent of every listed dataset.
 * load and loadStockDatasets only delegate to collectDatasets, and getDatasetsFor and getDatasets
 * read the map it fills. loadLatestDataset instead picks one stock of the group and loads that
 * alone.
 */
package ixnenia.browser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.core.Dataset;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.StockDataset;
import ixnenia.feed.DataSource;

public class DatasetCache {

    /**
     * Separate from datasetsByGroup: no loading method here writes it, and only setDatasets
     * replaces it.
     */
    private List<Dataset> datasets = new ArrayList<Dataset>();

    /** store the stock list for each group */
    Map<GroupDataset, List<Dataset>> datasetsByGroup = new HashMap<GroupDataset, List<Dataset>>();
    List<StockDataset> stocks;
    /**
     * Prefix printed before the stock symbol each time loadDataset runs; it is built once in the
     * static block below.
     */
    private static final String TEXT;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        // checkEnd starts true unless the array has exactly one character. Each pass with it false
        // XORs one character with one of five keys, chosen by pos % 5, and sets it back to true,
        // so every character is transformed exactly once before the end test succeeds.
        boolean checkEnd = length != 1;
        String text;
        while (true) {
            if (!checkEnd) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 77;
                        break;
                    default:
                        key = 91;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
                checkEnd = true;
                continue;
            }
            if (length <= pos) {
                text = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
        TEXT = text;
    }

    public Dataset loadDataset(DataSource source, StockDataset stock) {
        // Stays null when there is no portfolio controller, so source.load gets no upper date
        // bound; the start bound is always passed as null.
        Date toDate = null;
        try {
            if (AppContext.getPortfolioController() != null) {
                toDate = AppContext.getPortfolioController().getCalendar().getTime();
            }
            System.out.println(TEXT + stock.getSymbol());
            return source.load(stock, null, toDate);
        } catch (FileNotFoundException ex) {
            // a missing data file yields no dataset
        } catch (IOException ex) {
            // Any other I/O failure is reported and then falls through to return null, so callers
            // must handle a null dataset.
            ErrorReporter.reportException(ex);
        }
        return null;
    }

    public void loadStockDatasets(DataSource source, GroupDataset group, Integer interval) {
        collectDatasets(source, group, interval);
    }

    public void load(DataSource source, GroupDataset group, Integer interval) {
        loadStockDatasets(source, group, interval);
    }

    /**
     * Builds the list stored for the group; the composite dataset itself is never put in that list
     * and is reachable only through getParent of its members.
     */
    private void collectDatasets(DataSource source, GroupDataset group, Integer interval) {


        InstrumentDao stockDao = new InstrumentDao();
        List<Dataset> stockList = new ArrayList<Dataset>();

        Dataset composite = null;

        for (StockDataset stock : stockDao.findByGroup(group.getId())) {

            // Cached datasets are added as they are, even when their symbol equals the group's
            // composite, so such a dataset is listed rather than used as the parent.
            Dataset ds = ixnenia.DatasetCache.getCached(stock.getSymbol(), interval);

            if (ds != null) {
                stockList.add(ds);
            } else {
                ds = loadDataset(source, stock);
                if (ds != null) {
                    if (group.getComposite() == null) {
                        stockList.add(ds);
                    } else if (group.getComposite().equals(stock.getSymbol())) {
                        /*assign the composite stock dataset*/
                        composite = ds;
                        // The composite receives the same list object that is still being filled,
                        // so stocks added after this point are also covered by the parent loop
                        // below.
                        ds.setStockList(stockList);
                    } else {
                        
                        /*the dataset is added to the list*/
                        stockList.add(ds);
                    }
                }

            }

        }
        if (composite != null) { //there is a composite, so set it as the parent of each stock dataset

            // Example: stocks A, C and B with composite C give the list [A, B]; A and B then get
            // parent C and the stock list [A, B], while C holds the same list.
            for (Dataset ds : composite.getStockList()) {
                ds.setStockList(stockList);
                ds.setParent(composite);
            }
        }
        // Replaces any earlier entry for this group; a group with no stocks stores an empty list,
        // so getDatasetsFor is non-null after loading.
        datasetsByGroup.put(group, stockList);
    }

    public List<Dataset> getDatasets() {
        return datasets;
    }

    public void setDatasets(List<Dataset> datasets) {
        this.datasets = datasets;
    }

    public List<Dataset> getDatasetsFor(GroupDataset group) {
        // Returns null for a group that collectDatasets has never processed.
        return datasetsByGroup.get(group);
    }

    public List<Dataset> getDatasets(GroupDataset group) {
        return getDatasetsFor(group);
    }

    public Dataset loadLatestDataset(DataSource source, GroupDataset group) {

        InstrumentDao stockDao = new InstrumentDao();
        StockDataset stock = null;
        // A non-empty composite symbol is looked up directly, scoped to this group and the
        // source's name.
        if (group.getComposite() != null && !group.getComposite().equals("")) {
            stock = stockDao.findBySymbol(group.getId(), group.getComposite(), source.getSourceName());
        } else {
            // take a stock whose data ends no earlier and starts earlier
            for (StockDataset stk : stockDao.findByGroup(group.getId())) {
                // The first stock seeds the choice.
                if (stock == null) {
                    stock = stk;
                } else if (stk.getDatTo() != null && stock.getDatTo() != null
                        && (stk.getDatTo().after(stock.getDatTo()) || stk.getDatTo().equals(stock.getDatTo()))) {
                    // A later stock replaces the current one only when both end dates are set and
                    // the new end is the same or later, and then only when the current start is
                    // unset or the new start is earlier. Example: if the current stock spans day
                    // 10 to 100, a stock spanning day 5 to 100 replaces it, while one spanning day
                    // 20 to 120 does not.
                    if (stock.getDatFrom() == null) {
                        stock = stk;
                    } else if (stk.getDatFrom() != null && stk.getDatFrom().before(stock.getDatFrom())) {
                        stock = stk;
                    }
                }
            }
        }
        if (stock != null) {
            // The group's interval label is copied onto the stock before it is loaded.
            stock.setIntervalValue(group.getIntervalLabel());
            return loadDataset(source, stock);
        }
        // Reached when the composite lookup finds nothing or the group has no stocks.
        return null;

    }
}
