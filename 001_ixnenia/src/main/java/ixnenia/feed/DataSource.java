package ixnenia.feed;

import java.awt.EventQueue;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.dao.HistoryFile;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.PriceBar;
import ixnenia.dao.StockDataset;
import ixnenia.exceptions.CancelActionException;
import ixnenia.model2.DataHandler;

/**
 * A source of quotes and price history. The subclass fills the abstract slots (download of
 * the history into the instrument's history file, live quotes, intervals); this class reads
 * the history files into datasets and keeps the instrument rows up to date.
 */
public abstract class DataSource {

    /** Opaque flag; stays 0. */
    public static int state = 0;

    /** Data source name, stored as the data provider of groups and instruments. */
    public abstract String getName();

    public abstract List<String> getSymbols();

    /** Downloads the history of a symbol into its history file. */
    public abstract void downloadHistory(StockDataset stock, String source, Date fromDate, Date toDate, boolean fillData)
            throws FileNotFoundException, IOException, CancelActionException;

    public abstract Interval[] getIntervals();

    public abstract Interval[] getIntervals(int size);

    public abstract void loadPrices(DataHandler handler, String symbol);

    public abstract String fetchQuote(String symbol);

    public abstract String getLabel(String symbol);

    /** Converts a raw bar as stored into the prices shown. */
    public abstract void adjustBar(PriceBar bar);

    public abstract void importData(Dataset dataset, boolean fillData);

    public abstract void setDataset(Dataset dataset);

    /** True if the history files of this source hold the extended record (with the adjusting value). */
    public abstract boolean supportsAdjustment();

    public abstract boolean isAdjustable();

    public abstract boolean isRealTime();

    public abstract boolean isCached();

    public abstract void reset();

    public abstract void flush();

    public String getSourceName() {
        return getName();
    }

    public String getProviderName() {
        return getName();
    }

    public String getProvider() {
        return getName();
    }

    public Interval[] getStandardIntervals() {
        return getIntervals();
    }

    public boolean isCacheable() {
        return supportsAdjustment();
    }

    /** True if loaded datasets must be subscribed for live updates. */
    public boolean needsCaching() {
        return isRealTime();
    }

    /**
     * The interval of the given length as the named data source labels it.
     */
    public static Interval findInterval(String provider, Integer seconds) {
        if (seconds == null) return null;
        if (QuoteDownloader.NAME.equals(provider)) {
            Interval interval = QuoteDownloader.intervalFor(seconds);
            if (interval != null) return interval;
        }
        return FileDataSource.intervalOf(seconds);
    }

    /**
     * Brings the history of an instrument up to date: downloads from the end of the stored data
     * (or from the given date if there is none) to now, sorts the history file and saves the
     * instrument's date range and update time.
     */
    public void download(String provider, Interval interval, StockDataset stock, Calendar from, Dataset dataset)
            throws FileNotFoundException, IOException, CancelActionException, SQLException {
        boolean fillData = stock.getDatTo() != null;
        Date fromDate = fillData ? stock.getDatTo() : from.getTime();
        stock.setIntervalValue(interval);
        EventQueue.invokeLater(new SymbolTextUpdater(this, stock));
        downloadHistory(stock, provider, fromDate, new Date(), fillData);
        new HistoryFile().update(stock, supportsAdjustment());
        stock.setLastUpdate(new Date());
        InstrumentDao dao = new InstrumentDao();
        dao.save(stock);
        dao.commit();
        if (dataset != null) {
            setDataset(dataset);
        }
    }

    public void update(String provider, Interval interval, StockDataset stock, Calendar from, Dataset dataset)
            throws FileNotFoundException, IOException, CancelActionException, SQLException {
        download(provider, interval, stock, from, dataset);
    }

    public void saveDataset(String provider, Interval interval, StockDataset stock, Calendar from, Dataset dataset)
            throws FileNotFoundException, IOException, CancelActionException, SQLException {
        download(provider, interval, stock, from, dataset);
    }

    /**
     * Reads the history file of an instrument into a dataset, up to and including toDate
     * (all of it if toDate is null).
     */
    public Dataset load(StockDataset stock, String name, Date toDate) throws FileNotFoundException, IOException {
        HistoryFile file = new HistoryFile();
        try {
            file.open(stock.getId(), supportsAdjustment());
            file.loadAll(stock.getId());
        } finally {
            file.close();
        }
        Dataset dataset = new Dataset();
        dataset.setSymbol(stock.getSymbol());
        dataset.setCompanyName(stock.getCompanyName());
        dataset.setStockId(stock.getId());
        dataset.setInterval(stock.getIntervalValue() != null ? stock.getIntervalValue() : stock.getIntervalLabel());
        for (PriceBar bar : file.getRecords()) {
            if (toDate != null && bar.getDate().after(toDate)) {
                break;
            }
            if (supportsAdjustment()) {
                adjustBar(bar);
            }
            dataset.getTime().add(bar.getDate().getTime());
            dataset.getOpen().add(bar.getOpen());
            dataset.getHigh().add(bar.getHigh());
            dataset.getLow().add(bar.getLow());
            dataset.getClose().add(bar.getClose());
            dataset.getVolume().add(bar.getCount());
        }
        dataset.setDataAvailable(dataset.getTime().size() > 0);
        return dataset;
    }

    public Dataset loadDataset(StockDataset stock) throws FileNotFoundException, IOException {
        return load(stock, null, null);
    }

    public Dataset loadDataset(String symbol, Integer stockId, int seconds) throws FileNotFoundException, IOException {
        StockDataset stock = new StockDataset();
        stock.setSymbol(symbol);
        stock.setId(stockId);
        stock.setDataprovider(getName());
        stock.setInterval(seconds);
        return load(stock, null, null);
    }

    /** Starts live updates of a dataset; nothing to do for a source without live data. */
    public void subscribe(Dataset dataset, boolean realTime) {
    }

    /** Ends live updates of a dataset. */
    public void unsubscribe(Dataset dataset) {
    }

    /** True if paper trading follows this source's clock instead of stepping bar by bar. */
    public boolean isStrategyMode() {
        return false;
    }

    /** True if this source's clock can be used now. */
    public boolean isStrategyValid() {
        return false;
    }

    /** This source's current time. */
    public Calendar getEndCalendar() {
        return new GregorianCalendar();
    }
}
