/*
 * Provides a Swing editor for groups of stock items tied to the current data provider: a top table
 * lists the groups, a lower table lists the items of the chosen group, and a side form edits the
 * group's name, interval, download start date and composite mode. The constructor builds the
 * widgets, loads the provider's groups through compositeBuilder and wires the listeners. showGroup
 * loads a group's items through instrumentDao and fills the form; saveGroup validates the form,
 * persists the group and shows it again; addSymbol and the import add items; startDownload hands a
 * copy of the items to a DownloadWorker. Most actions share the fields items, groups and
 * selectedGroup, and addSymbol and startDownload expect a group to have been shown or saved first.
 * All UI text comes from labelStrings, which the static initializer fills once when the class
 * loads.
 */
package ixnenia.browser;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.javasoft.synthetica.addons.SyntheticaAddonsUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import ixnenia.AppContext;
import ixnenia.BackgroundTask;
import ixnenia.DatasetCache;
import ixnenia.ErrorReporter;
import ixnenia.Main;
import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.DatabaseConnection;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.HistoryFile;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.StockDataset;
import ixnenia.feed.ApiDataSource;
import ixnenia.feed.DataSource;
import ixnenia.feed.DataSourceListener;
import ixnenia.feed.QuoteDownloader;
import ixnenia.licensing.LicenseChecker;
import ixnenia.model2.ColumnTableModel;
import ixnenia.model2.ItemTableModel;
import ixnenia.model2.Refreshable;
import ixnenia.treetable.ButtonCellRenderer;
import ixnenia.treetable.ButtonClickDispatcher;
import ixnenia.ui2.TableRenderers;

/**
 * Implements DataSourceListener so the source and interval combos follow provider changes; the
 * constructor registers the panel with AppContext for this.
 */
public class WatchlistPanel extends JPanel implements DataSourceListener {

    /**
     * Reads the items of a group with findByGroup and stores them with save, which takes effect
     * only at a later commit.
     */
    InstrumentDao instrumentDao = new InstrumentDao();
    /**
     * Loads the groups for a provider name and saves group records, followed by commit.
     */
    CompositeBuilder compositeBuilder = new CompositeBuilder();
    HistoryFile historyFile = new HistoryFile();
    /**
     * Items of the group now shown. showGroup sets this to null when no group is shown, and
     * saveGroup and downloadAll test for that null. addSymbol appends to it and uses it for
     * duplicate checks.
     */
    List<StockDataset> items = new ArrayList<>();
    /**
     * Groups loaded for the current provider at construction. saveGroup appends newly created
     * groups here and checks for duplicates with contains.
     */
    List<GroupDataset> groups = new ArrayList<>();
    /**
     * Group now in the form. While this is null, saveGroup creates a new GroupDataset instead of
     * updating an existing one.
     */
    GroupDataset selectedGroup;
    StockDataset selectedItem;
    /**
     * Set only by onStopRequested and cleared by startDownload before each new worker is created.
     */
    boolean stopRequested;
    boolean pendingRefresh;
    /**
     * Worker created by the most recent startDownload call.
     */
    BackgroundTask downloadWorker;

    /**
     * initComponents must run first because every widget field is null until it assigns them, and
     * the lines after it use those fields.
     */
    public WatchlistPanel() {
        super();
        initComponents();

        Color stripe;
        // A dark text background selects a dark stripe colour, otherwise white. The stripe
        // alternates with the UIManager colour whose key is labelStrings[8], and both tables share
        // the one highlighter.
        if (SyntheticaAddonsUtilities.isDefaultTextBackgroundDark()) stripe = new Color(0x2c3747); else stripe = Color.WHITE;
        Highlighter highlighter = HighlighterFactory.createAlternateStriping(stripe, UIManager.getColor(labelStrings[8]));
        groupTable.setHighlighters(highlighter); itemTable.setHighlighters(highlighter);
        TableRenderers.installRenderers(groupTable); TableRenderers.installRenderers(itemTable);

        // Only two entries are offered; updateSourceSelection then selects the one that matches
        // the type of the current data source.
        sourceCombo.setModel(new DefaultComboBoxModel(new String[] {sourceTypeOne, sourceTypeTwo}));
        updateSourceSelection();

        // The model gets the provider's groups here but is set on groupTable only at the end,
        // after the listeners it needs are in place.
        ColumnTableModel model = new ColumnTableModel();

        groups = compositeBuilder.findByProvider(AppContext.getDataSource().getProviderName());
        model.setItems(groups);

        itemTable.addMouseListener(new ButtonClickDispatcher(itemTable));
        // Apply, reset and remove stay disabled until other code enables them. showGroup enables
        // the add, import and refresh buttons.
        resetButton.setEnabled(false); applyButton.setEnabled(false); removeButton.setEnabled(false);
        // The default start date is 1 January 1980, because GregorianCalendar months count from 0.
        fromPicker.setDate(new GregorianCalendar(1980, 0, 1).getTime());
        formulaField.setText(labelStrings[3]);
        symbolField.setEnabled(false);
        nameField.getDocument().addDocumentListener(new NameFieldListener(this));
        sourceCombo.addActionListener(new PanelOwner(this));
        AppContext.addDataSourceListener(this);

        groupTable.setModel(model);
        // The button column is the one whose header is the empty string. Clicks on the model's
        // button go to TableRowClickListener, and a ButtonClickDispatcher is attached to the table
        // itself.
        groupTable.getColumn("").setCellRenderer(new ButtonCellRenderer(null));
        model.getButton().addMouseListener(new TableRowClickListener(this));
        groupTable.addMouseListener(new ButtonClickDispatcher(groupTable));
        // Widens the first column to a preferred 130 pixels. Later columns keep their default
        // width.
        groupTable.getColumnModel().getColumn(0).setPreferredWidth(130);
        groupTable.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        // guard counts the panels constructed while Main.guardFlag is set.
        if (Main.guardFlag) {
            guard++;
        }
    }

    /**
     * Posting to the event queue runs SearchFieldUpdateTask after the current event has finished,
     * not inside it.
     */
    private void scheduleRefresh() {
        SwingUtilities.invokeLater(new SearchFieldUpdateTask(this));
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        // A provider change re-runs the same selection logic the constructor uses.
        updateSourceSelection();
    }

    /**
     * A QuoteDownloader selects the first source entry and an ApiDataSource the second. In both
     * cases the interval list is replaced by the source's own intervals. Any other source clears
     * the source selection and leaves the interval list unchanged.
     */
    private void updateSourceSelection() {
        if (AppContext.getDataSource() instanceof QuoteDownloader) {
            sourceCombo.setSelectedItem(sourceTypeOne);
            intervalCombo.setModel(new DefaultComboBoxModel(AppContext.getDataSource().getIntervals()));
            return;
        }
        if (AppContext.getDataSource() instanceof ApiDataSource) {
            sourceCombo.setSelectedItem(sourceTypeTwo);
            intervalCombo.setModel(new DefaultComboBoxModel(AppContext.getDataSource().getIntervals()));
            return;
        }
        sourceCombo.setSelectedIndex(-1);
    }

    /**
     * Only raises the flag. The stop itself takes effect wherever the flag is read.
     */
    private void onStopRequested(ActionEvent e) {
        stopRequested = true;
    }

    /**
     * The three radio handlers share one update, so each mode's field state depends only on which
     * radio is selected.
     */
    private void onPlainRadio() {
        updateCompositeFields();
    }

    private void onFormulaRadio() {
        updateCompositeFields();
    }

    private void onGroupRadio() {
        updateCompositeFields();
    }

    /**
     * Plain mode disables both fields, formula mode enables only formulaField, and group mode
     * enables only groupCombo. The ButtonGroup ensures that only one of these holds at a time.
     */
    private void updateCompositeFields() {
        groupCombo.setEnabled(groupRadio.isSelected());
        formulaField.setEnabled(formulaRadio.isSelected());
    }

    /**
     * The buttons are enabled even when the model is not rebuilt. The table model and form are
     * rebuilt only when no group was selected, a different group is passed, or the item table's
     * model is not Refreshable. Passing the group that is already shown therefore leaves the form
     * as it is.
     */
    private void showGroup(GroupDataset group) {
        addSymbolButton.setEnabled(true); importButton.setEnabled(true);
        refreshButton.setEnabled(true);

        if ((selectedGroup == null) || (!selectedGroup.equals(group)) || !(itemTable.getModel() instanceof Refreshable)) {
            ItemTableModel itemModel = new ItemTableModel();
            // A null group empties the item table, clears the group selection and resets items,
            // selectedGroup and selectedItem to null. It returns before any form field is touched.
            if (group == null) {
                itemModel.setItems(new ArrayList());
                groupTable.getSelectionModel().clearSelection();
                itemTable.setModel(itemModel);
                items = null;
                selectedGroup = null;
                selectedItem = null;
                return;
            }
            // items must be reassigned before refreshGroupCombo below, because the group combo
            // lists these symbols.
            items = instrumentDao.findByGroup(group.getId());
            itemModel.setItems(items);
            itemTable.setModel(itemModel);
            nameField.setText(group.getName());
            intervalCombo.setSelectedItem(group.getIntervalLabel());
            fromPicker.setDate(group.getDownloadFrom());
            // The formula field is reset to its default text first, so a plain or group-mode group
            // never shows a previous group's formula.
            refreshGroupCombo(); formulaField.setText(labelStrings[3]); groupCombo.setSelectedIndex(-1);
            // The calculated flag takes priority. If it is not set, a non-null composite means
            // group mode with that symbol selected, and no composite at all means plain mode.
            if (group.isCalculatedComposite()) {
                formulaRadio.setSelected(true);
                formulaField.setText(group.getComposite());
            } else if (group.getComposite() != null) {
                groupRadio.setSelected(true);
                groupCombo.setSelectedItem(group.getComposite());
            } else {
                plainRadio.setSelected(true);
            }
            updateCompositeFields();

            // Listeners are attached to the new model's button and to the item table's selection
            // model each time a model is built here.
            itemTable.getColumn("").setCellRenderer(new ButtonCellRenderer(null));
            itemModel.getButton().addMouseListener(new RemoveClickListener(this));
            itemTable.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        }
    }

    /**
     * Replaces the combo's entries with the symbols of items in list order, then leaves nothing
     * selected. items must not be null here.
     */
    private void refreshGroupCombo() {
        groupCombo.removeAllItems();
        for (StockDataset stock : items) {
            groupCombo.addItem(stock.getSymbol());
        }
        groupCombo.setSelectedIndex(-1);
    }

    /**
     * Creates every widget field, then lays the panel out on a FormLayout grid whose specs come
     * from labelStrings. The two tables are stacked in cell (1,1), the settings and add-symbol
     * panels sit in (3,1), and the action buttons span row 3, aligned right.
     */
    private void initComponents() {
        tablesPanel = new JPanel();
        groupScrollPane = new JScrollPane();
        groupTable = new JXTable();
        itemScrollPane = new JScrollPane();
        itemTable = new JXTable();
        leftPanel = new JPanel();
        settingsPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        sourceLabel = new JLabel();
        sourceCombo = new JComboBox<>();
        intervalLabel = new JLabel();
        intervalCombo = new JComboBox<>();
        fromLabel = new JLabel();
        fromPicker = new JXDatePicker();
        plainRadio = new JRadioButton();
        formulaRadio = new JRadioButton();
        formulaField = new JTextField();
        groupRadio = new JRadioButton();
        groupCombo = new JComboBox<>();
        settingsButtons = new JPanel();
        applyButton = new JButton();
        resetButton = new JButton();
        addSymbolPanel = new JPanel();
        symbolField = new JTextField();
        addSymbolButton = new JButton();
        removeButton = new JButton();
        actionPanel = new JPanel();
        importButton = new JButton();
        refreshButton = new JButton();
        stopButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setBorder(Borders.DLU7_BORDER);
        setLayout(new FormLayout(
            labelStrings[43], labelStrings[25]));

        //======== tablesPanel ========
        {
            tablesPanel.setLayout(new FormLayout(
                labelStrings[45], labelStrings[51]));

            //---- groupTable ----
            groupTable.setModel(new DefaultTableModel());
            // A small preferred viewport height lets the layout, rather than the table's row
            // count, decide the height.
            groupTable.setPreferredScrollableViewportSize(new Dimension(0, 50));
            groupScrollPane.setViewportView(groupTable);
            tablesPanel.add(groupScrollPane, cc.xy(1, 1));

            //---- itemTable ----
            itemTable.setModel(new ItemColumnsModel(this,
                new Object[][] {
                },
                new String[] {
                    labelStrings[14], labelStrings[47], labelStrings[28], labelStrings[13]
                }
            ));
            itemTable.setPreferredScrollableViewportSize(new Dimension(300, 50));
            itemScrollPane.setViewportView(itemTable);
            tablesPanel.add(itemScrollPane, cc.xy(1, 3));
        }
        add(tablesPanel, cc.xy(1, 1));

        //======== leftPanel ========
        {
            leftPanel.setLayout(new FormLayout(
                labelStrings[42], labelStrings[41]));

            //======== settingsPanel ========
            {
                settingsPanel.setBorder(new TitledBorder(null, labelStrings[35], TitledBorder.LEADING, TitledBorder.ABOVE_TOP));
                settingsPanel.setLayout(new FormLayout(
                    labelStrings[40], labelStrings[16]));

                //---- nameLabel ----
                nameLabel.setText(labelStrings[24]);
                settingsPanel.add(nameLabel, cc.xy(1, 1));
                settingsPanel.add(nameField, cc.xy(3, 1));

                //---- sourceLabel ----
                sourceLabel.setText(labelStrings[38]);
                settingsPanel.add(sourceLabel, cc.xy(1, 3));
                settingsPanel.add(sourceCombo, cc.xy(3, 3));

                //---- intervalLabel ----
                intervalLabel.setText(labelStrings[37]);
                settingsPanel.add(intervalLabel, cc.xy(1, 5));

                //---- intervalCombo ----
                intervalCombo.setModel(new DefaultComboBoxModel(new String[] {
                    labelStrings[53],
                    labelStrings[22],
                    labelStrings[33],
                    labelStrings[30],
                    labelStrings[12],
                    labelStrings[48],
                    labelStrings[20],
                    labelStrings[11],
                    labelStrings[50],
                    labelStrings[26],
                    labelStrings[29]
                }));
                settingsPanel.add(intervalCombo, cc.xy(3, 5));

                //---- fromLabel ----
                fromLabel.setText(labelStrings[27]);
                settingsPanel.add(fromLabel, cc.xy(1, 7));
                settingsPanel.add(fromPicker, cc.xy(3, 7));

                //---- plainRadio ----
                plainRadio.setText(labelStrings[36]);
                // Plain mode is the default, which matches formulaField and groupCombo starting
                // out disabled.
                plainRadio.setSelected(true);
                plainRadio.addActionListener(new PlainRadioListener(this));
                settingsPanel.add(plainRadio, cc.xy(1, 9));

                //---- formulaRadio ----
                formulaRadio.setText(labelStrings[32]);
                formulaRadio.addActionListener(new FormulaRadioListener(this));
                settingsPanel.add(formulaRadio, cc.xy(1, 11));

                //---- formulaField ----
                formulaField.setEnabled(false);
                settingsPanel.add(formulaField, cc.xy(3, 11));

                //---- groupRadio ----
                groupRadio.setText(labelStrings[15]);
                groupRadio.addActionListener(new GroupRadioListener(this));
                settingsPanel.add(groupRadio, cc.xy(1, 13));

                //---- groupCombo ----
                groupCombo.setEnabled(false);
                settingsPanel.add(groupCombo, cc.xy(3, 13));

                //======== settingsButtons ========
                {
                    settingsButtons.setLayout(new FormLayout(
                            labelStrings[44], labelStrings[42]));
                    ((FormLayout)settingsButtons.getLayout()).setColumnGroups(new int[][] {{1, 3}});

                    //---- applyButton ----
                    applyButton.setText(labelStrings[31]);
                    applyButton.addActionListener(new ApplyListener(this));
                    settingsButtons.add(applyButton, cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- resetButton ----
                    resetButton.setText(labelStrings[49]);
                    resetButton.addActionListener(new ResetListener(this));
                    settingsButtons.add(resetButton, cc.xywh(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
                }
                settingsPanel.add(settingsButtons, cc.xywh(1, 15, 3, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
            }
            leftPanel.add(settingsPanel, cc.xy(1, 1));

            //======== addSymbolPanel ========
            {
                addSymbolPanel.setBorder(new TitledBorder(null, labelStrings[17], TitledBorder.LEADING, TitledBorder.ABOVE_TOP));
                addSymbolPanel.setLayout(new FormLayout(
                    labelStrings[46], labelStrings[39]));
                addSymbolPanel.add(symbolField, cc.xy(1, 1));

                //---- addSymbolButton ----
                addSymbolButton.setText(labelStrings[19]);
                // Enabled by showGroup, because adding needs a selected group to copy interval, id
                // and provider from.
                addSymbolButton.setEnabled(false);
                addSymbolButton.addActionListener(new AddSymbolListener(this));
                addSymbolPanel.add(addSymbolButton, cc.xy(3, 1));

                //---- removeButton ----
                removeButton.setText(labelStrings[23]);
                removeButton.setEnabled(false);
                removeButton.addActionListener(new RemoveListener(this));
                addSymbolPanel.add(removeButton, cc.xy(3, 3));
            }
            leftPanel.add(addSymbolPanel, cc.xy(1, 3));
        }
        add(leftPanel, cc.xy(3, 1));

        //======== actionPanel ========
        {
            actionPanel.setLayout(new FormLayout(
                labelStrings[34], labelStrings[42]));
            ((FormLayout)actionPanel.getLayout()).setColumnGroups(new int[][] {{1, 3, 5}});

            //---- importButton ----
            importButton.setText(labelStrings[52]);
            importButton.setEnabled(false);
            importButton.addActionListener(new ImportListener(this));
            actionPanel.add(importButton, cc.xy(1, 1));

            //---- refreshButton ----
            refreshButton.setText(labelStrings[18]);
            refreshButton.setEnabled(false);
            refreshButton.addActionListener(new RefreshListener(this));
            actionPanel.add(refreshButton, cc.xy(3, 1));

            //---- stopButton ----
            stopButton.setText(labelStrings[21]);
            stopButton.setEnabled(false);
            stopButton.addActionListener(new StopListener(this));
            actionPanel.add(stopButton, cc.xy(5, 1));
        }
        add(actionPanel, cc.xywh(1, 3, 3, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- plainLabelGroup ----
        ButtonGroup plainLabelGroup = new ButtonGroup();
        plainLabelGroup.add(plainRadio);
        plainLabelGroup.add(formulaRadio);
        plainLabelGroup.add(groupRadio);
    }

    /**
     * Adds the first space-separated token of each line of the chosen file as a symbol. For
     * example, the line "ABC 100" adds "ABC". addSymbol is called with commit false, so each line
     * skips the per-symbol reload and one commit at the end covers all of them. Cancelling the
     * chooser leaves no selected file and returns early.
     */
    private void onImportClicked(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.showOpenDialog(this);
        if (fileChooser.getSelectedFile() == null) return;
        String line;
        try {
            BufferedReader in =
                new BufferedReader(new FileReader(fileChooser.getSelectedFile()));
            StringTokenizer tokenizer;
            while ((line = in.readLine()) != null) {
                tokenizer = new StringTokenizer(line, " ");
                try {
                    // A line with no token makes nextToken throw NoSuchElementException, which
                    // skips just that line.
                    addSymbol(tokenizer.nextToken(), false);
                } catch (NoSuchElementException ne) {
                    // blank lines are skipped
                }
            }
            instrumentDao.commit();
        } catch (FileNotFoundException ex) {
            // I/O errors are only printed. The table refresh and group reload below still run.
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        ((Refreshable)itemTable.getModel()).refresh();

        // The main window reloads only when its active group has the same id as the group edited
        // here. Objects.equals also copes with null ids.
        if (AppContext.getMain().getActiveGroup() != null) {
            if (Objects.equals(AppContext.getMain().getActiveGroup().getId(), selectedGroup.getId())) {
                AppContext.getMain().reloadGroup(false);
            }
        }

        try {
            DatabaseConnection.createTables();
        } catch (SQLException ex) {
            ErrorReporter.reportException(ex);
        }
    }

    /**
     * Defers ResetFormTask to a later turn of the event queue.
     */
    private void onFinishClicked(ActionEvent e) {
        SwingUtilities.invokeLater(new ResetFormTask(this));
    }

    /**
     * Returns true only when the group was saved. A blank name fails silently, while a String
     * interval, a missing date, or a blank formula in formula mode each show an error first.
     * Validation finishes before any field of the group is changed, so a failed check leaves
     * selectedGroup untouched.
     */
    private boolean saveGroup() {
        if (nameField.getText().trim().equals("")) return false;

        if (intervalCombo.getSelectedItem() instanceof String) {
            AppContext.getMain().showError(labelStrings[2], labelStrings[5]);
            return false;
        }

        if (fromPicker.getDate() == null) {
            AppContext.getMain().showError(labelStrings[2], labelStrings[7]);
            return false;
        }

        if (formulaRadio.isSelected()) {
            String formula = formulaField.getText();
            if (formula == null) {
                AppContext.getMain().showError(labelStrings[2], labelStrings[6]);
                return false;
            }
            if (formulaField.getText().trim().equals("")) {
                AppContext.getMain().showError(labelStrings[2], labelStrings[6]);
                return false;
            }
        }

        GroupDataset group;
        // Without a shown group a new record is built; otherwise the shown group is edited in
        // place.
        if (selectedGroup == null) {
            group = new GroupDataset();
        } else {
            group = selectedGroup;
        }
        group.setDataprovider(AppContext.getDataSource().getProviderName());
        group.setName(nameField.getText());
        // The interval is stored as seconds from the selected Interval. With no selection, the
        // group keeps its previous interval.
        if (intervalCombo.getSelectedItem() != null) group.setInterval(((Interval)intervalCombo.getSelectedItem()).getSeconds());
        group.setDownloadFrom(fromPicker.getDate());
        group.setCalculatedComposite(formulaRadio.isSelected());

        // The composite depends on the mode: the formula text, the chosen symbol in group mode, or
        // null in plain mode.
        if (formulaRadio.isSelected()) {
            group.setComposite(formulaField.getText());
        } else if (groupRadio.isSelected()) {
            group.setComposite((String)groupCombo.getSelectedItem());
        } else {
            group.setComposite(null);
        }

        // A null id means the group has never been saved. Only such a group is checked against the
        // loaded groups, using GroupDataset's equals.
        if (group.getId() == null) {
            if (groups.contains(group)) {
                AppContext.getMain().showError(labelStrings[2], labelStrings[4] + group.getName() + labelStrings[0]);
                return false;
            }
        }

        if (group.getId() == null) groups.add(group);
        compositeBuilder.save(group); compositeBuilder.commit();

        // With no items loaded, showGroup loads the new group. Otherwise items whose interval
        // differs from the group's are moved to it, and downloadAll(false) then discards their
        // history without asking.
        if (items == null) {
            showGroup(group);
        } else {
            boolean needsUpdate = false;

            // move the items to the group's interval; stops at the first item already on it
            for (StockDataset stock : items) {
                if (stock.getInterval().equals(group.getInterval())) {
                    break;
                }
                needsUpdate = true;
                stock.setInterval(group.getInterval());
                instrumentDao.save(stock);
            }

            if (needsUpdate) {
                downloadAll(false);
            }
        }

        selectedGroup = group;

        try {
            DatabaseConnection.createTables();
        } catch (SQLException ex) {
            Logger.getLogger(WatchlistPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

        ((Refreshable)groupTable.getModel()).refresh();
        showGroup(selectedGroup);

        // indexOf gives a model row. convertRowIndexToView maps it to the row shown under the
        // table's sorting or filtering before it is selected. An index of -1 means the group is
        // not in the model and nothing is selected.
        int index = ((ColumnTableModel)groupTable.getModel()).getItems().indexOf(selectedGroup);
        if (index != -1) {
            index = groupTable.convertRowIndexToView(index);
            groupTable.getSelectionModel().setSelectionInterval(index, index);
        }

        AppContext.getMain().refreshGroupList();
        AppContext.getMain().reloadGroup(false);

        return true;
    }

    /**
     * The save result is not used; a failed save has already shown its own error or was a blank
     * name.
     */
    private void onSaveClicked(ActionEvent e) {
        saveGroup();
    }

    /**
     * A blank field is ignored. commit true makes addSymbol refresh the main window when needed,
     * and the commit afterwards makes the save permanent.
     */
    private void onAddSymbolClicked(ActionEvent e) {
        if (symbolField.getText().trim().equals("")) return;
        addSymbol(symbolField.getText(), true);
        instrumentDao.commit();
        ((Refreshable)itemTable.getModel()).refresh();
        try {
            DatabaseConnection.createTables();
        } catch (SQLException ex) {
            ErrorReporter.reportException(ex);
        }
    }

    /**
     * Builds a stock from the symbol as given, untrimmed, copying interval, group id and provider
     * from selectedGroup, which therefore must not be null. Shows an error and adds nothing if
     * items already contains an equal stock. Otherwise the stock is appended to items and saved,
     * but not committed here.
     */
    private void addSymbol(String symbol, boolean commit) {
        StockDataset stock = new StockDataset();
        stock.setSymbol(symbol);
        stock.setInterval(selectedGroup.getInterval());
        stock.setGroupId(selectedGroup.getId());
        stock.setDataprovider(selectedGroup.getDataprovider());
        symbolField.setText("");

        boolean doRefresh = false;

        // without a valid licence only a limited number of symbols can be added
        if (!new LicenseChecker().checkLicense()) {
            if (items.size() > 10) {
                new Thread(new RefreshTask(this)).start();
                return;
            }
            // Here doRefresh means "is a duplicate". After a successful add it is reused to carry
            // the commit flag.
            doRefresh = items.contains(stock);
        } else {
            doRefresh = items.contains(stock);
        }

        if (!doRefresh) {
            items.add(stock);
            instrumentDao.save(stock);
            doRefresh = commit;
        } else {
            AppContext.getMain().showError(labelStrings[2], labelStrings[1] + stock.getSymbol() + labelStrings[0]);
            return;
        }

        // With no active group in the main window only the combo is refreshed. With an active
        // group whose id matches, the main window also reloads it.
        if (doRefresh) {
            if (AppContext.getMain().getActiveGroup() == null) {
                refreshGroupCombo();
                return;
            }
            if (Objects.equals(AppContext.getMain().getActiveGroup().getId(), selectedGroup.getId())) {
                AppContext.getMain().reloadGroup(false);
            }
        }
        refreshGroupCombo();
    }

    /**
     * Defers DeleteTask to a later turn of the event queue.
     */
    private void onDeleteClicked(ActionEvent e) {
        SwingUtilities.invokeLater(new DeleteTask(this));
    }

    /**
     * The download runs only if the save succeeded, so the worker always starts from a persisted
     * group.
     */
    private void onStartClicked(ActionEvent e) {
        if (!saveGroup()) return;
        startDownload();
    }

    /**
     * Switches the UI into download mode: refresh is disabled, stop is enabled, the main window is
     * marked busy and downloading, and the stop flag is cleared. Then it waits for the main
     * window's update thread to end, polling every 10 ms on the calling thread.
     */
    private void startDownload() {
        DataSource dataSource = AppContext.getDataSource();
        refreshButton.setEnabled(false);

        stopRequested = false;
        AppContext.getMain().setBusy(true);
        AppContext.getMain().setDownloading(true);

        stopButton.setEnabled(true);

        Container component;
        // wait until a running update has finished
        while (AppContext.getMain().getUpdateThread() != null && AppContext.getMain().getUpdateThread().isAlive()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(WatchlistPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // The panel must be hosted in a JDialog, or these casts fail. The dialog's close button is
        // disabled and the window listener is registered before the worker starts.
        component = getRootPane().getParent();

        ((JDialog)component).setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        WindowCloseListener windowCloseListener = new WindowCloseListener(this);
        ((JDialog)getRootPane().getParent()).addWindowListener(windowCloseListener);

        GregorianCalendar now = new GregorianCalendar();
        GroupDataset downloadGroup = selectedGroup;
        // A group without a start date gets 1 January 2005, which is saved but not committed here.
        if (downloadGroup.getDownloadFrom() == null) {
            downloadGroup.setDownloadFrom(new GregorianCalendar(2005, 0, 1).getTime());
            compositeBuilder.save(downloadGroup);
        }

        // The worker gets a copy, so later changes to items do not alter the list being
        // downloaded.
        List downloadItems = new ArrayList(items);
        downloadWorker = new DownloadWorker(this, downloadItems, downloadGroup, now, dataSource, windowCloseListener);
        downloadWorker.execute();
    }

    /**
     * Deletes the history file of each item and resets its data range, after an optional
     * confirmation. It does nothing when no group is shown. Being synchronized, two calls on the
     * same panel cannot run this at the same time.
     */
    private synchronized void downloadAll(boolean question) {
        if (items == null) return;

        if ((question) && !AppContext.getMain().showConfirm(labelStrings[10], labelStrings[9], getRootPane().getParent())) return;

        HistoryFile historyFile = new HistoryFile();
        // The loop walks a snapshot taken before any stock is touched.
        List<StockDataset> copiedStocks = new ArrayList<>(items);

        for (StockDataset stock : copiedStocks) {
            try {
                // After a successful delete, the cached dataset for the symbol and interval is
                // invalidated if one exists, and the stock's from, to and last-update values are
                // cleared and saved.
                if (historyFile.deleteFile(stock.getSymbol(), stock.getId())) {
                    Dataset dataset = DatasetCache.lookup(stock.getSymbol(), stock.getInterval());
                    if (dataset != null) {
                        DatasetCache.invalidate(AppContext.getDataSource(), dataset, dataset.getInterval().getSeconds());
                    }
                    stock.setDatFrom(null); stock.setDatTo(null); stock.setLastUpdate(null);
                    instrumentDao.save(stock);
                } else {
                    // stop at the first history file that cannot be deleted
                    instrumentDao.commit();
                    refreshTableSync();
                    try {
                        DatabaseConnection.createTables();
                        return;
                    } catch (SQLException ex) {
                        ErrorReporter.reportException(ex);
                        return;
                    }
                }
            } catch (IOException ex) {
                // An IOException skips only the current stock; the loop continues with the next
                // one.
                Logger.getLogger(WatchlistPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        refreshTableSync();
        instrumentDao.commit();
        try {
            DatabaseConnection.createTables();
        } catch (SQLException ex) {
            ErrorReporter.reportException(ex);
        }
    }

    /**
     * Refreshes the item table on the event thread and blocks until that is done. invokeAndWait
     * throws when called from the event thread itself, which is why that case refreshes directly.
     */
    private void refreshTableSync() {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new SafeRefreshTask(this));
            } catch (InterruptedException ex) {
                Logger.getLogger(WatchlistPanel.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Logger.getLogger(WatchlistPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            ((Refreshable)itemTable.getModel()).refresh();
        }
    }

    // accessors used by the listener and task classes of this package
    static JXTable getGroupTable(WatchlistPanel panel) { return panel.groupTable; }
    static JXTable getItemTable(WatchlistPanel panel) { return panel.itemTable; }
    static JComboBox getSourceCombo(WatchlistPanel panel) { return panel.sourceCombo; }
    static JComboBox getIntervalCombo(WatchlistPanel panel) { return panel.intervalCombo; }
    static JComboBox getGroupCombo(WatchlistPanel panel) { return panel.groupCombo; }
    static JTextField getNameField(WatchlistPanel panel) { return panel.nameField; }
    static JTextField getSymbolField(WatchlistPanel panel) { return panel.symbolField; }
    static JTextField getFormulaField(WatchlistPanel panel) { return panel.formulaField; }
    static JXDatePicker getFromPicker(WatchlistPanel panel) { return panel.fromPicker; }
    static JRadioButton getPlainRadio(WatchlistPanel panel) { return panel.plainRadio; }
    static JButton getApplyButton(WatchlistPanel panel) { return panel.applyButton; }
    static JButton getResetButton(WatchlistPanel panel) { return panel.resetButton; }
    static JButton getRemoveButton(WatchlistPanel panel) { return panel.removeButton; }
    static JButton getAddSymbolButton(WatchlistPanel panel) { return panel.addSymbolButton; }
    static JButton getImportButton(WatchlistPanel panel) { return panel.importButton; }
    static JButton getRefreshButton(WatchlistPanel panel) { return panel.refreshButton; }
    static JButton getStopButton(WatchlistPanel panel) { return panel.stopButton; }
    /**
     * These delegates add no checks of their own, so callers inherit each method's preconditions.
     * For example, downloadAll returns at once when items is null.
     */
    static void callShowGroup(WatchlistPanel panel, GroupDataset group) { panel.showGroup(group); }
    static void downloadAll(WatchlistPanel panel, boolean question) { panel.downloadAll(question); }
    static void updateView(WatchlistPanel panel) { panel.refreshGroupCombo(); }
    static void scheduleRefresh(WatchlistPanel panel) { panel.scheduleRefresh(); }
    static void onPlainRadio(WatchlistPanel panel) { panel.onPlainRadio(); }
    static void onFormulaRadio(WatchlistPanel panel) { panel.onFormulaRadio(); }
    static void onGroupRadio(WatchlistPanel panel) { panel.onGroupRadio(); }
    static void onSaveClicked(WatchlistPanel panel, ActionEvent e) { panel.onSaveClicked(e); }
    static void refreshActionPerformed(WatchlistPanel panel, ActionEvent e) { panel.onFinishClicked(e); }
    static void onAddSymbolClicked(WatchlistPanel panel, ActionEvent e) { panel.onAddSymbolClicked(e); }
    static void onDeleteClicked(WatchlistPanel panel, ActionEvent e) { panel.onDeleteClicked(e); }
    static void onImportClicked(WatchlistPanel panel, ActionEvent e) { panel.onImportClicked(e); }
    static void onStartClicked(WatchlistPanel panel, ActionEvent e) { panel.onStartClicked(e); }
    static void onStopRequested(WatchlistPanel panel, ActionEvent e) { panel.onStopRequested(e); }

    /**
     * Counts the panels constructed while Main.guardFlag was set.
     */
    public static int guard = 0;
    /**
     * Widget fields are assigned only in initComponents.
     */
    private JPanel tablesPanel;
    private JScrollPane groupScrollPane;
    private JXTable groupTable;
    private JScrollPane itemScrollPane;
    private JXTable itemTable;
    private JPanel leftPanel;
    private JPanel settingsPanel;
    private JLabel nameLabel;
    private JTextField nameField;
    private JLabel sourceLabel;
    private JComboBox sourceCombo;
    private JLabel intervalLabel;
    private JComboBox intervalCombo;
    private JLabel fromLabel;
    private JXDatePicker fromPicker;
    private JRadioButton plainRadio;
    private JRadioButton formulaRadio;
    private JTextField formulaField;
    private JRadioButton groupRadio;
    private JComboBox groupCombo;
    private JPanel settingsButtons;
    private JButton applyButton;
    private JButton resetButton;
    private JPanel addSymbolPanel;
    private JTextField symbolField;
    private JButton addSymbolButton;
    private JButton removeButton;
    private JPanel actionPanel;
    private JButton importButton;
    private JButton refreshButton;
    private JButton stopButton;

    // decoded UI strings
    private static final String sourceTypeOne;
    private static final String sourceTypeTwo;
    /**
     * 54 entries filled once by the static initializer, indexed 0 to 53 throughout the class.
     */
    private static final String[] labelStrings;

    static {
        // Runs once when the class loads, before any constructor, so initComponents can already
        // read labelStrings.
        sourceTypeOne = decode("");
        sourceTypeTwo = decode("");
        // The array size of 54 matches the highest index used, 53, which is the first entry of the
        // interval list.
        String[] strings = new String[54];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        strings[15] = decode("");
        strings[16] = decode("");
        strings[17] = decode("");
        strings[18] = decode("");
        strings[19] = decode("");
        strings[20] = decode("");
        strings[21] = decode("");
        strings[22] = decode("");
        strings[23] = decode("");
        strings[24] = decode("");
        strings[25] = decode("");
        strings[26] = decode("");
        strings[27] = decode("");
        strings[28] = decode("");
        strings[29] = decode("");
        strings[30] = decode("");
        strings[31] = decode("");
        strings[32] = decode("");
        strings[33] = decode("");
        strings[34] = decode("");
        strings[35] = decode("");
        strings[36] = decode("");
        strings[37] = decode("");
        strings[38] = decode("");
        strings[39] = decode("");
        strings[40] = decode("");
        strings[41] = decode("");
        strings[42] = decode("");
        strings[43] = decode("");
        strings[44] = decode("");
        strings[45] = decode("");
        strings[46] = decode("");
        strings[47] = decode("");
        strings[48] = decode("");
        strings[49] = decode("");
        strings[50] = decode("");
        strings[51] = decode("");
        strings[52] = decode("");
        strings[53] = decode("");
        labelStrings = strings;
    }

    // reverses the XOR obfuscation of a stored string
    private static String decode(String encoded) {
        // XORs each character with a key taken from five constants in turn, chosen by the position
        // modulo 5. For example, position 7 uses the third constant because 7 % 5 = 2. Because XOR
        // undoes itself, applying decode twice returns the input.
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // Positions 0 to 3 have their own keys, and position 4 of each block of five falls to
            // the default.
            switch (pos % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // Interning makes equal decoded strings share one canonical instance.
        return new String(chars).intern();
    }
}
