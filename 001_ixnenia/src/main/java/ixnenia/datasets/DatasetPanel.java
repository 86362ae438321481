package ixnenia.datasets;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.core.Dataset;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.StockDataset;
import ixnenia.feed.DataSource;
import ixnenia.model2.DataHandler;

/**
 * The quote board in the chart dock: a row of quotes a symbol, filled by the data source. Symbols
 * come from the ticker picker ({@link #showTickerPicker()}) or a symbol file; the table's popup
 * menu opens a chart, deletes a row, exports, imports and reloads.
 */
public class DatasetPanel extends JPanel {

    /** Opaque flag; stays false. */
    public static boolean flag = false;

    private final DataHandler model = new DataHandler();
    private final DatasetTable table;
    /** The dataset of each symbol on the board, subscribed for live updates. */
    private final Map<String, Dataset> datasets = new HashMap<>();

    public DatasetPanel() {
        super(new BorderLayout());
        table = new DatasetTable(this);
        table.setModel(model);
        table.addMouseListener(new PanelOwner(this));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Opens the ticker picker on the groups of the current data source and puts the symbols of the
     * chosen groups on the board.
     */
    public void showTickerPicker() {
        DataSource source = AppContext.getDataSource();
        TickerPickerPanel picker = new TickerPickerPanel(new CompositeBuilder().findByProvider(source.getProviderName()));
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), Dialog.ModalityType.APPLICATION_MODAL);
        dialog.getContentPane().add(picker);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        dialog.dispose();

        InstrumentDao instrumentDao = new InstrumentDao();
        List<Dataset> added = new ArrayList<>();
        for (GroupDataset group : picker.getSelected()) {
            for (StockDataset stock : instrumentDao.findByGroup(group.getId())) {
                Dataset dataset = new Dataset();
                dataset.setSymbol(stock.getSymbol());
                dataset.setStockId(stock.getId());
                dataset.setInterval(stock.getIntervalLabel());
                added.add(dataset);
            }
        }
        addDatasets(added);
    }

    /** Puts datasets on the board, subscribes them and fetches their quotes. */
    void addDatasets(List<Dataset> added) {
        DataSource source = AppContext.getDataSource();
        List<String> symbols = new ArrayList<>();
        synchronized (datasets) {
            for (Dataset dataset : added) {
                if (datasets.containsKey(dataset.getSymbol())) {
                    continue;
                }
                datasets.put(dataset.getSymbol(), dataset);
                symbols.add(dataset.getSymbol());
                SwingUtilities.invokeLater(new LoadDatasetTask(this, source, dataset));
            }
        }
        SwingUtilities.invokeLater(new AddSymbolsTask(this, symbols));
        new Thread(new DatasetView(this)).start();
    }

    /** Writes the symbols on the board to a text file, one a line. */
    public void export() {
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
        try {
            PrintWriter out = new PrintWriter(new FileWriter(fileChooser.getSelectedFile()));
            try {
                for (SymbolGroup group : model.getGroups()) {
                    out.println(group.getSymbol());
                }
            } finally {
                out.close();
            }
        } catch (IOException ex) {
            ErrorReporter.reportException(ex);
        }
    }

    /** Puts the symbols of a text file on the board: the first word of each line. */
    public void importData() {
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        List<Dataset> added = new ArrayList<>();
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileChooser.getSelectedFile()));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    StringTokenizer tokenizer = new StringTokenizer(line);
                    if (!tokenizer.hasMoreTokens()) continue;
                    Dataset dataset = new Dataset();
                    dataset.setSymbol(tokenizer.nextToken());
                    added.add(dataset);
                }
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            ErrorReporter.reportException(ex);
            return;
        }
        addDatasets(added);
    }

    /** Subscribes the board's datasets again and fetches all quotes anew. */
    public void reload() {
        DataSource source = AppContext.getDataSource();
        synchronized (datasets) {
            for (Dataset dataset : datasets.values()) {
                SwingUtilities.invokeLater(new ReloadDatasetTask(this, source, dataset));
            }
        }
        new Thread(new DatasetView(this)).start();
    }

    private void setBusy(boolean busy) {
        setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
    }

    // accessors used by the listener and task classes of this package
    static DataHandler tableModelFor(DatasetPanel panel) {
        return panel.model;
    }

    static JXTable tableFor(DatasetPanel panel) {
        return panel.table;
    }

    static Map<String, Dataset> datasetsFor(DatasetPanel panel) {
        return panel.datasets;
    }

    static void setBusyFor(DatasetPanel panel, boolean busy) {
        panel.setBusy(busy);
    }
}
