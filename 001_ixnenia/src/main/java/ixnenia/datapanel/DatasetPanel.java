/*
 * Builds a Swing panel that lists the saved panel scripts, loads the active group's datasets and
 * applies the scripts' plot plug-ins to a chart. The constructor lays out the form, starts a
 * ListRefreshTask thread and attaches a row selection listener. refresh fills scriptEntries and
 * the list panel, loadDataset chooses and caches the main dataset, and setActiveView runs
 * applyPlugins on a chart. applyPlugins runs every entry of scriptEntries through buildScript,
 * which passes the panel's dataset field as the main dataset, so scripts see whatever loadDataset
 * last left there, possibly null. Package-level static accessors let the listener and task classes
 * reach the table, selected row, data source and run button handling.
 */
package ixnenia.datapanel;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.javasoft.synthetica.addons.SyntheticaAddonsUtilities;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.BufferedTreeNodeStream;
import org.antlr.runtime.tree.CommonTree;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.plot.XYPlot;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.ErrorReporter;
import ixnenia.browser.DatasetCache;
import ixnenia.core.Dataset;
import ixnenia.dao.DatabaseConnection;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.StockDataset;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.Script;
import ixnenia.dao.ScriptDao;
import ixnenia.datasets2.ScriptPanel;
import ixnenia.exceptions.CancelActionException;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.feed.DataSource;
import ixnenia.plugin.PlotPlugin;
import ixnenia.script.Interpreter;
import ixnenia.script.ScriptEvaluator;
import ixnenia.script.ScriptLexer;
import ixnenia.script.ScriptParser;
import ixnenia.script.ScriptTreeWalker;
import ixnenia.script.ScriptTreeWalker2;
import ixnenia.util.DataSummary;

public class DatasetPanel extends JPanel {
    ScriptDao scriptDao = new ScriptDao();
    private GroupDataset currentGroup;
    /**
     * Kept in the order the DAO returned the scripts during refresh; applyPlugins runs them in
     * this same order.
     */
    List<Script> scriptEntries = new ArrayList<>();
    Color bgColor = SyntheticaAddonsUtilities.isDefaultTextBackgroundDark() ? new Color(0x2c3747)
            : Color.WHITE;
    /**
     * strings is filled by the static initializer, which completes before any instance field
     * initializer runs, so index 12 is already available here.
     */
    Highlighter highlighter = HighlighterFactory.createAlternateStriping(bgColor,
            UIManager.getColor(strings[12]));
    private Interpreter scriptContext = new Interpreter();
    private ScriptEvaluator scriptContextListener;
    private final DataSource dataSource;
    /**
     * -1 means no row is selected yet; it is read and written only through the static accessors
     * below.
     */
    private int selectedRow = -1;
    /**
     * Static, so every panel shares it, and each buildScript call replaces it with the tree of the
     * script just parsed.
     */
    public static BufferedTreeNodeStream treeStream;
    private Dataset dataset;
    private static final String[] strings;

    /* Creates new form DatasetPanel */
    public DatasetPanel() {
        // Must run first: table and listPanel are null until initComponents creates them, and the
        // highlighter and selection listener below use the table.
        initComponents();
        dataSource = AppContext.getDataSource();
        scriptContextListener = new ScriptEvaluator(scriptContext);
        table.setHighlighters(highlighter);
        // The list is filled on a separate thread, so the constructor returns before the scripts
        // appear.
        Thread thread = new Thread(new ListRefreshTask(this));
        thread.start();

        table.getSelectionModel().addListSelectionListener(new DatasetSelectionListener(this));
    }

    public void applyPlugins(ChartPanel2 chartPanel) {
        try {
            chartPanel.clearPlugins();
            // Starts at index 1 so the main series in renderer and dataset slot 0 stays; every
            // slot after it is cleared before plug-ins add new ones.
            for (int i = 1; i < chartPanel.getMainPlot().getRendererCount(); i++) {
                chartPanel.getMainPlot().setRenderer(i, null);
                chartPanel.getMainPlot().setDataset(i, null);
            }
            // Copies the subplot list before removing, so the loop does not change the list it
            // iterates; the first subplot, the main one, is dropped from the copy and therefore
            // kept.
            List<XYPlot> subplots = new ArrayList<>(chartPanel.getCombinedPlot().getSubplots());
            subplots.remove(0);
            for (XYPlot plot : subplots) {
                chartPanel.getCombinedPlot().remove(plot);
            }
            // One fresh interpreter is shared by all scripts in this call, so values set by an
            // earlier script remain visible to later ones.
            Interpreter interpreter = new Interpreter();
            interpreter.setEvaluator(new ScriptEvaluator(interpreter));
            for (Script entry : scriptEntries) {
                ScriptTreeWalker2 treeWalker = buildScript(entry, chartPanel.getDataset(), interpreter, true);
                for (PlotPlugin plot : treeWalker.getPlots()) {
                    // Each plug-in is executed on the chart and then registered, so the next
                    // applyPlugins call can clear it again through clearPlugins.
                    plot.execute(chartPanel);
                    chartPanel.addPlugin(plot);
                }
            }
        } catch (ScriptExecutionException ex) {
            Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Lexes, parses and walks one script, then returns the walker so the caller can read the plot
     * plug-ins it produced; any parse or execution failure is thrown to the caller.
     */
    private ScriptTreeWalker2 buildScript(Script script, Dataset dataset, Interpreter interpreter,
            boolean forceRefresh) throws Exception {
        ANTLRStringStream inputStream = new ANTLRStringStream(script.getScript());
        ScriptLexer lexer = new ScriptLexer(inputStream);
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        ScriptParser parser = new ScriptParser(tokens);
        // The parser receives the interpreter before parsing, and the walker receives the same
        // one, so both stages share state.
        parser.setInterpreter(interpreter);
        CommonTree tree = (CommonTree) parser.program().getTree();
        treeStream = new ScriptTreeWalker(tree);
        ScriptTreeWalker2 walker = new ScriptTreeWalker2(treeStream);
        walker.setInterpreter(interpreter);
        // The main dataset is the panel's loaded dataset, while the dataset argument is the one
        // the script is run against, such as the chart's own dataset.
        walker.setMainDataset(this.dataset);
        walker.setDataset(dataset);
        interpreter.setForceRefresh(forceRefresh);
        interpreter.setScript(script.getScript());
        // Output is reset before execute so each run starts with empty output.
        interpreter.setOutput("");
        walker.execute();
        return walker;
    }

    private void runButtonActionPerformed(java.awt.event.ActionEvent evt) {
        for (Script entry : scriptEntries) {

        }
    }

    public void refresh() {
        scriptEntries.clear();
        // Only scripts of the panel type are loaded; the list panel and scriptEntries are rebuilt
        // from scratch, so calling refresh again does not duplicate entries.
        scriptDao.loadScripts(Script.PANEL_TYPE);
        getListPanel().removeAll();
        for (Script entry : scriptDao.getScripts()) {
            ScriptRunner runner = new ScriptRunner(entry);
            runner.openPanel(getListPanel());
            scriptEntries.add(entry);
        }
    }

    public void loadDataset() {
        // Reset first, so every early return other than the cache hit leaves no dataset, or the
        // cached one when its stock list was empty.
        dataset = null;
        currentGroup = AppContext.getMain().getActiveGroup();
        if (null == currentGroup) {
            AppContext.getMain().showWarning(strings[1], strings[4]);
            return;
        }
        Dataset cachedDataset = ixnenia.DatasetCache.get(currentGroup.getName());
        if (null != cachedDataset) {
            dataset = cachedDataset;
            // A cache hit counts only when it still has stocks; a cached dataset with an empty
            // stock list falls through to a full load.
            if (dataset != null && dataset.getStockList().size() > 0) {
                return;
            }
        }
        System.out.println(strings[7] + Runtime.getRuntime().totalMemory());
        System.out.println(strings[3]);

        DataSummary summary = new DataSummary().start();

        DatasetCache datasetCache = new DatasetCache();
        datasetCache.load(dataSource, currentGroup, currentGroup.getInterval());
        List<Dataset> datasets = datasetCache.getDatasets(currentGroup);
        boolean allUpdate = false;
        // Only groups with more than 10 datasets give the user a chance to cancel the load.
        if (datasets.size() > 10) {
            if (AppContext.getMain().shouldCancelLoad()) {
                return;
            }
        }
        int updateCount = 0;
        int count = 0;
        int missingCount = 0;
        int maxSize = 0;
        double time = 0;
        // count tracks non-empty datasets seen since the running newest last timestamp was last
        // raised: last times 5, 7, 6, 7 give count 0, 0, 1, 2, since an equal time does not reset
        // it.
        for (Dataset stockDataset : datasets) {
            int size = stockDataset.getTime().size();
            if (size > 0) {
                double newTime = stockDataset.getTime().get(stockDataset.getTime().size() - 1);
                if (time < newTime) {
                    count = 0;
                    time = newTime;
                } else {
                    count++;
                }

            }
            if (!stockDataset.isDataAvailable()) {
                // Each available dataset may be refreshed here, at most 3 times in total and only
                // when no update task is set in AppContext.
                missingCount++;
            } else if (updateCount < 3 && null == AppContext.getUpdateTask()) {
                // refresh a few datasets directly from the source
                double lastTime = stockDataset.getTime().get(stockDataset.getTime().size() - 1);
                try {
                    StockDataset instrument = new InstrumentDao().find(currentGroup.getId().intValue(),
                            stockDataset.getSymbol(), dataSource.getSourceName());
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(instrument.getDatTo());
                    AppContext.getDataSource().update(dataSource.getSourceName(), currentGroup.getIntervalLabel(),
                            instrument, calendar, stockDataset);
                    DatabaseConnection.commit();
                    Dataset updated = dataSource.loadDataset(instrument);
                    updateCount++;
                    // If the reloaded data ends later than before, the stored data was stale, so
                    // the loop stops and the user is asked to update the whole group below.
                    if (updated.getTime().get(updated.getTime().size() - 1) > lastTime) {
                        allUpdate = true;
                        break;
                    }
                } catch (SQLException e) {
                    ErrorReporter.report(e);
                } catch (CancelActionException e) {
                    Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE, null, e);
                } catch (FileNotFoundException e) {
                    // missing data file: go on with the next dataset
                } catch (IOException e) {
                    Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE, null, e);
                }
            }
            // Checked after each dataset with integer division: for 40 datasets the limit is 2, so
            // the third missing one triggers it; with fewer than 20 datasets the limit is 0 and
            // the first missing one triggers it.
            if (missingCount > (datasets.size() / 20)) {
                // too many datasets without data: offer a full reload
                allUpdate = false;
                // Setting count to the maximum makes the count test below false and allUpdate is
                // false, so this path never also shows the second question.
                count = Integer.MAX_VALUE;
                if (AppContext.getMain().showOkCancelQuestion(strings[0], strings[6])) {
                    AppContext.getMain().updateGroup(currentGroup);
                    datasetCache.load(dataSource, currentGroup, currentGroup.getInterval());
                    datasets = datasetCache.getDatasets(currentGroup);
                }
                break;
            }
        }

        // For 10 datasets the limit is 5: when fewer than 5 non-empty datasets followed the newest
        // last timestamp, the user is offered a full group update.
        if (allUpdate || count < datasets.size() / 2) {
            allUpdate = AppContext.getMain().showOkCancelQuestion(strings[0], strings[8]);
            if (allUpdate) {
                AppContext.getMain().updateGroup(currentGroup);
                datasetCache.load(dataSource, currentGroup, currentGroup.getInterval());
                datasets = datasetCache.getDatasets(currentGroup);
            }
        }
        if (currentGroup.getComposite() != null && !currentGroup.getComposite().equals("")) {
            // A composite group uses the parent of its first dataset as the main dataset.
            dataset = datasets.get(0).getParent();
        }
        if (dataset == null) {
            // Chooses the dataset with the most time points; on a tie the earlier one stays, and
            // each replaced choice has its stock list cleared so only the final choice holds the
            // list.
            for (Dataset stock : datasets) {
                if (stock.getTime().size() > maxSize) {
                    if (dataset != null) {
                        dataset.setStockList(null);
                    }
                    dataset = stock;
                    dataset.setStockList(datasets);
                    maxSize = stock.getTime().size();
                }
            }
        }
        // Cached under the group name, so the next loadDataset for this group returns early when
        // the stock list is non-empty.
        ixnenia.DatasetCache.put(currentGroup.getName(), dataset);
        System.out.println(strings[5] + summary.elapsed() + strings[2]);
        System.out.println(strings[7] + Runtime.getRuntime().totalMemory());
    }

    public JPanel getListPanel() {
        return listPanel;
    }

    /** The chart just opened for the selected row: the panel's plot plug-ins are applied to it. */
    public void setActiveView(ChartPanel2 view) {
        applyPlugins(view);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        listPanel = new JPanel();
        runButton = new JButton();
        table = new JXTable();

        CellConstraints cc = new CellConstraints();

        setBorder(Borders.DLU7_BORDER);
        // Column and row specifications for the form come from the string table; listPanel,
        // runButton and table are placed in cells of this grid below.
        setLayout(new FormLayout(strings[11], strings[10]));

        listPanel.setBorder(null);
        listPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        add(listPanel, cc.xy(2, 1));

        runButton.setText(strings[9]);
        runButton.addActionListener(new ListActionListener(this));

        add(runButton, cc.xywh(2, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        // Starts with a model of one row and no columns.
        table.setModel(new DefaultTableModel(1, 0));

        add(table, cc.xy(1, 1));

    }

    // Variables declaration
    private JButton runButton;
    private JXTable table;
    private JPanel listPanel;

    // End of variables declaration

    // accessors used by the listener and task classes of this package
    static JXTable getTable(DatasetPanel panel) {
        return panel.table;
    }

    static int getSelectedRow(DatasetPanel panel) {
        return panel.selectedRow;
    }

    /**
     * Returns the row it stores so callers can assign and use it in one expression.
     */
    static int setSelectedRow(DatasetPanel panel, int row) {
        panel.selectedRow = row;
        return row;
    }

    static DataSource getDataSource(DatasetPanel panel) {
        return panel.dataSource;
    }

    static void buttonPressed(DatasetPanel panel, ActionEvent evt) {
        panel.runButtonActionPerformed(evt);
    }

    // decodes the obfuscated string table
    static {
        String[] raw = new String[13];
        for (int index = 0; index < raw.length; index++) {
            char[] chars = "".toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key = pos % 5;
                key = key != 0 ? (key != 1 ? (key != 2 ? (key != 3 ? 122 : 53) : 36) : 109) : 43;
                chars[pos] = (char) (chars[pos] ^ key);
                ++pos;
            }
            raw[index] = new String(chars).intern();
        }
        // The field is assigned only after all 13 entries are built and interned.
        strings = raw;
    }
}
