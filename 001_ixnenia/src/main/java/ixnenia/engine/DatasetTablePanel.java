/*
 * Shows a list of datasets in a striped, read-only table inside a scroll pane, and opens the
 * selected one through the application controller. The constructor builds the components first and
 * then swaps in a DatasetTableModel. It attaches renderers and a mouse listener that gets the
 * panel itself. Package code reaches the private table, model and menu items through static
 * accessors. Running state is kept in the controller's run state and in a static flag shared by
 * all panels, while a DataProcessor is cancelled or silenced as that state changes.
 */
package ixnenia.engine;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.javasoft.swing.JYPopupMenu;
import de.javasoft.synthetica.addons.SyntheticaAddonsUtilities;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.FormatStringValue;

import ixnenia.Main;
import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.core.Dataset;
import ixnenia.model2.DatasetTableModel;
import ixnenia.ui2.TableRenderers;

/**
 * A component which displays a table of dataset references.
 */
public class DatasetTablePanel extends JPanel {

    private DataProcessor dataProcessor = new DataProcessor();
    private DatasetTableModel model;

    private int selectedIndex = -1;

    /**
     * These items can read their labels during instance construction because the static
     * initializer has already filled strings by the time any panel is created.
     */
    private JMenuItem refreshItem = new JMenuItem(strings[4]);
    private JMenuItem reloadItem = new JMenuItem(strings[5]);
    private JMenuItem removeItem = new JMenuItem(strings[2]);

    private JYPopupMenu popupMenu;
    private JScrollPane scrollPane;
    private JXTable table;

    /**
     * Static, so every panel reads and flips the same value; setRunning uses it to decide whether
     * to start flushing, cancel, or only refresh.
     */
    public static boolean suspended;

    public DatasetTablePanel() {
        // Must come before initTable, which calls setModel on the table this method creates.
        this.initComponents();
        this.initTable();
        // The stripe base follows the theme, a fixed dark shade when text backgrounds are dark and
        // otherwise white, and the alternate color is looked up from UIManager.
        Color baseColor = SyntheticaAddonsUtilities.isDefaultTextBackgroundDark() ? new Color(0x2c3747) : Color.WHITE;
        Color alternateColor = UIManager.getColor(strings[3]);
        Highlighter highlighter = HighlighterFactory.createAlternateStriping(baseColor, alternateColor);
        table.setHighlighters(highlighter);
        TableRenderers.installRenderers(table);
        table.addMouseListener(new ScriptToolbar(this));

        if (Main.globalFlag) {
            // Each panel built while the global flag is set inverts the shared flag, so two such
            // panels leave it where it started.
            suspended = !suspended;
        }
    }

    // Loads the selected dataset and opens it
    private void loadSelected() {
        try {
            int selected = table.getSelectedRow();
            if (selected != -1) {
                Dataset selectedDataset = (Dataset) table.getValueAt(selected, -1);
                // Holds the dataset's monitor while its symbol, stock id and interval in seconds
                // are used to load it from the store and open it in the controller.
                synchronized (selectedDataset) {
                    Dataset loaded = AppContext.getDatasetStore().loadDataset(selectedDataset.getSymbol(), selectedDataset.getStockId(),
                            selectedDataset.getInterval().getSeconds());
                    AppContext.getController().openDataset(AppContext.getDatasetStore(), loaded, null, true, true);
                }
            }
        } catch (FileNotFoundException e) {
            // I/O failures are reported and swallowed, so the caller gets no sign that the open
            // failed.
            ErrorReporter.reportException(e);
        } catch (IOException e) {
            ErrorReporter.reportException(e);
        }
    }

    public void refreshView() {
        // The clearing work is queued on the Swing event thread, so this may be called from any
        // thread, including the flush thread started in setRunning.
        SwingUtilities.invokeLater(new ClearTableTask(this));
    }

    private void initTable() {
        // Replaces the placeholder DefaultTableModel installed in initComponents.
        setModel(new DatasetTableModel());
        table.setModel(getModel());
        TableRenderers.installRenderers(table);
        // Date cells are shown as short date and time in the default locale.
        DefaultTableRenderer renderer = new DefaultTableRenderer(new FormatStringValue(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)));
        table.setDefaultRenderer(Date.class, renderer);
    }

    public DatasetTableModel getModel() {
        return model;
    }

    public DatasetTableModel getTableModel() {
        return model;
    }

    public void setModel(DatasetTableModel model) {
        this.model = model;
    }

    public void setRunning(boolean running) {
        // The shared flag is read before the run state changes. When it is clear and running is
        // true, a FlushTask thread is started and the method returns without refreshing. When it
        // is clear and running is false, the processor is cancelled and the view refreshed. When
        // it is set, only the refresh happens.
        boolean previous = suspended;
        AppContext.getController().getRunState().setActive(running);

        if (!previous) {
            if (running) {
                Thread thread = new Thread(new FlushTask(this));
                thread.start();
                if (!previous) {
                    return;
                }
            }
            dataProcessor.markCancelled();
        }
        refreshView();
    }

    // the popup's refresh: runs the alert scripts again
    void start() {
        setRunning(true);
    }

    public void setUpdating(boolean updating) {
        // Updating mode maps directly onto the processor's silent setting.
        dataProcessor.setSilent(updating);
    }

    public DataProcessor getTracker() {
        return dataProcessor;
    }

    public void setTracker(DataProcessor dataProcessor) {
        this.dataProcessor = dataProcessor;
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        table = new JXTable();
        CellConstraints cc = new CellConstraints();

        setLayout(new FormLayout(strings[1], strings[0]));

        table.setEditable(false);
        // The empty four-column model only stands in until initTable sets the real one.
        table.setModel(new DefaultTableModel(new Object[][]{}, new String[]{null, null, null, null}));
        scrollPane.setViewportView(table);

        // The table's scroll pane fills the single cell of the form layout.
        add(scrollPane, cc.xy(1, 1));
    }

    static void triggerLoad(DatasetTablePanel panel) {
        panel.loadSelected();
    }

    static JYPopupMenu getPopupMenu(DatasetTablePanel panel) {
        return panel.popupMenu;
    }

    static JXTable getTable(DatasetTablePanel panel) {
        return panel.table;
    }

    static JMenuItem getReloadItem(DatasetTablePanel panel) {
        return panel.reloadItem;
    }

    static JMenuItem getRefreshItem(DatasetTablePanel panel) {
        return panel.refreshItem;
    }

    static DatasetTableModel getModel(DatasetTablePanel panel) {
        return panel.model;
    }

    static JMenuItem getRemoveItem(DatasetTablePanel panel) {
        return panel.removeItem;
    }

    /**
     * Returns the menu that was passed in, so the assignment and its use can be written in one
     * expression.
     */
    static JYPopupMenu setPopupMenu(DatasetTablePanel panel, JYPopupMenu popupMenu) {
        panel.popupMenu = popupMenu;
        return popupMenu;
    }

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] strs = new String[6];
        for (int index = 0; index < strs.length; index++) {
            // Each entry is decoded once at class load, so later reads cost nothing.
            strs[index] = decode(encoded[index]);
        }
        strings = strs;
    }

    // Decodes an obfuscated string literal with a repeating XOR key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        // Each character is XORed with a key chosen by its position modulo five, so the keys
        // repeat every five characters. Because XOR undoes itself, the same loop both encodes and
        // decodes.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
