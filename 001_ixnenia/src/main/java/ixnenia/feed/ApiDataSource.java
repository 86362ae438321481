/*
 * A DataSource that reports itself as real-time and not cached, with most operations left empty:
 * it lists no symbols, returns no quote, and leaves bars, imports and datasets untouched. Its
 * intervals come from a FileDataSource. Prices reach a DataHandler only through loadPrices, which
 * fills it from those rows in its RowRegistry whose symbol matches. Because needsCaching follows
 * isRealTime, datasets it loads count as needing live subscription. isCacheable follows
 * supportsAdjustment and so is false.
 */
package ixnenia.feed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.dao.PriceBar;
import ixnenia.dao.StockDataset;
import ixnenia.model2.DataHandler;

/**
 * Real-time data source (intraday intervals, live subscriptions). The feed protocol is not
 * part of this tree: it downloads nothing, like {@link FileDataSource}, and no feed fills its quote rows.
 */
public class ApiDataSource extends DataSource {

    /** Data source name. */
    public static final String NAME = ApiDataSource.class.getSimpleName();

    /** The live quote rows of the subscribed symbols, as the feed fills them. */
    private final RowRegistry rowRegistry = new RowRegistry();

    public ApiDataSource() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public List<String> getSymbols() {
        return new ArrayList<String>();
    }

    @Override
    public void downloadHistory(StockDataset stock, String source, Date fromDate, Date toDate, boolean fillData)
            throws FileNotFoundException, IOException {
    }

    @Override
    public Interval[] getIntervals() {
        return getIntervals(60);
    }

    @Override
    public Interval[] getIntervals(int size) {
        // A new FileDataSource is created on every call just to read its intervals, so both
        // sources offer the same list for a given size.
        return new FileDataSource().getIntervals(size);
    }

    @Override
    public void loadPrices(DataHandler handler, String symbol) {
        // Every registered row is checked rather than looked up by key, so several rows with the
        // same symbol each fill the handler. A null symbol throws NullPointerException once any
        // row is registered.
        for (QuoteRow row : rowRegistry.getRows().values()) {
            if (symbol.equals(row.getSymbol())) {
                row.fillRow(handler);
            }
        }
    }

    @Override
    public String fetchQuote(String symbol) {
        // No quote is ever available from this source, so callers get null for every symbol.
        return null;
    }

    @Override
    public String getLabel(String symbol) {
        // The label shown is the symbol itself, unchanged.
        return symbol;
    }

    @Override
    public void adjustBar(PriceBar bar) {
    }

    @Override
    public void importData(Dataset dataset, boolean fillData) {
    }

    @Override
    public void setDataset(Dataset dataset) {
    }

    @Override
    public boolean supportsAdjustment() {
        // False also makes isCacheable false. DataSource.load then opens history files without the
        // extended record and never calls adjustBar.
        return false;
    }

    @Override
    public boolean isAdjustable() {
        return false;
    }

    @Override
    public boolean isRealTime() {
        // True here also makes needsCaching true.
        return true;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void flush() {
    }

    @Override
    public String toString() {
        return NAME;
    }
}
