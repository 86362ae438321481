package ixnenia;

import java.io.FileNotFoundException;
import java.io.IOException;

import ixnenia.core.Dataset;
import ixnenia.core.StockDataReader;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.StockDataset;
import ixnenia.exceptions.CancelActionException;
import ixnenia.feed.DataSource;
import ixnenia.model.GroupModel;
import ixnenia.model.StockModel;

/**
 * The stock data the scripts' plug-ins read: groups by id, and datasets from the stored history
 * of the current data source.
 */
class DatasetReader implements StockDataReader {

    private final Main main;

    DatasetReader(Main main) {
        this.main = main;
    }

    public GroupModel getGroup(String id) {
        return new CompositeBuilder().build(Integer.parseInt(id.trim()));
    }

    public Dataset createDataset(StockModel model) {
        try {
            return AppContext.getDataSource().loadDataset(model.getSymbol(), model.getId(), model.getInterval());
        } catch (IOException e) {
            ErrorReporter.reportException(e);
            return null;
        }
    }

    /**
     * The dataset of a symbol of the active group; with {@code update} its history is downloaded
     * up to now first.
     */
    public Dataset createDataset(String symbol, boolean update)
            throws CancelActionException, FileNotFoundException, IOException {
        if (main.shouldCancelLoad()) {
            throw new CancelActionException();
        }
        DataSource source = AppContext.getDataSource();
        GroupDataset group = main.getActiveGroup();
        StockDataset stock = group == null ? null
            : new InstrumentDao().findBySymbol(group.getId(), symbol, source.getProvider());
        if (stock == null) {
            throw new FileNotFoundException(symbol);
        }
        if (update) {
            try {
                source.update(group.getDataprovider(), group.getIntervalLabel(), stock,
                    new java.util.GregorianCalendar(2005, 0, 1), null);
            } catch (java.sql.SQLException e) {
                throw new IOException(e);
            }
        }
        return source.loadDataset(stock);
    }
}
