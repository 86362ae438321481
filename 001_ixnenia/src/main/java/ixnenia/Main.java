/*
 * The application's main window: a tiled desktop of chart windows inside a docking layout, a
 * toolbar with group and symbol pickers, a menu bar and a status bar. Menu and toolbar listeners
 * call back into static handler methods that take the Main instance, and most of those end in a
 * modal panel, a background thread or openChart. Choosing a group sets activeGroup and refills the
 * symbol combo through reloadGroup; opening a symbol looks it up on a loader thread, loads its
 * stored history and passes the dataset to openChart. Dialogs that other threads need run through
 * onEdt, which waits for them on the event thread, and their answers come back through the shared
 * result and dialogResult fields. Closing sets the stop flag, which running downloads and dataset
 * loads check, and saves the window settings.
 */
package ixnenia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameListener;

import org.jdesktop.swingx.JXBusyLabel;

import ixnenia.annotation.Label;
import ixnenia.browser.CompositePanel;
import ixnenia.browser.CsvImportPanel;
import ixnenia.browser.WatchlistPanel;
import ixnenia.core.ApplicationAdapter;
import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.DatabaseConnection;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.Script;
import ixnenia.dao.ScriptDao;
import ixnenia.dao.StockDataset;
import ixnenia.dialogs.ScriptListDialog;
import ixnenia.engine.DatasetRecord;
import ixnenia.exceptions.CancelActionException;
import ixnenia.feed.ApiDataSource;
import ixnenia.feed.DataSource;
import ixnenia.feed.ProxyPanel;
import ixnenia.feed.QuoteDownloader;
import ixnenia.licensing.LicenseChecker;
import ixnenia.plugin.IDrawAdapter;
import ixnenia.plugins.PluginLoader;
import ixnenia.registration.ActivationPanel;
import ixnenia.registration.RegistrationPanel;
import ixnenia.registration.RegistrationPanel2;
import ixnenia.script.ScriptEvaluator;
import ixnenia.scripting.ScriptEditorPanel;
import ixnenia.stops.PortfolioController;
import ixnenia.syntax.CompletionEditorPanel;
import ixnenia.ui.MainController;
import ixnenia.ui2.TiledDesktopPane;
import ixnenia.update.ScriptUpdateDialog;
import ixnenia.util.SymbolPanel;

/**
 * The main window: desktop of chart windows with the docked quote board, alert list and trade
 * view, menus and toolbar, status bar. It is also the {@link ApplicationAdapter} that scripts
 * get, and answers for the application under the names of {@link AppContext}.
 */
public class Main extends JFrame implements ApplicationAdapter {

    /** Obfuscation switches; they stay false. */
    public static boolean stateFlag, testMode, testModeToggle, toggleState, toggled, controlFlag, countFlow,
        flagSwitch, globalFlag, guardEnabled, guardFlag, hideExceptions, verboseToggle;

    /**
     * Base window title; runTask appends the trial or unregistered state to it, and
     * showSelectionDialog uses it as the dialog title.
     */
    private static final String TITLE = "ixnenia";

    /**
     * Desktop pane that holds the chart windows; updateLayout re-tiles it.
     */
    private final TiledDesktopPane desktop = new TiledDesktopPane();
    private final DockingLayout dockingLayout = new DockingLayout();
    /**
     * Every chart window added through register(ChartPanel2). The list is synchronized because
     * loader threads and the event thread both reach it, and iterating it must hold its lock, as
     * updateChart does.
     */
    private final List<ChartPanel2> charts = Collections.synchronizedList(new ArrayList<ChartPanel2>());
    /**
     * One listener shared by all chart windows made in openChart.
     */
    private final ChartFrameListener chartFrameListener = new ChartFrameListener(this);
    /**
     * Menu items that start disabled and are enabled only by enableAllActions after a full licence
     * check; Menus fills this list while it is built.
     */
    private final List<JMenuItem> licensedItems = new ArrayList<JMenuItem>();
    private final JComboBox groupCombo = new JComboBox();
    private final JComboBox symbolCombo = new JComboBox();
    private final JButton refreshButton = new JButton("Refresh");
    private final JLabel symbolLabel = new JLabel(" ");
    private final JLabel statusLabel = new JLabel(" ");
    private final JLabel messageLabel = new JLabel(" ");
    private final JXBusyLabel statusIndicator = new JXBusyLabel();
    /**
     * View-menu check boxes assigned by the Menus constructor; setChartVisible and setListVisible
     * keep them in step with the docking layout.
     */
    private JCheckBoxMenuItem quotesItem;
    private JCheckBoxMenuItem alertsItem;
    private JMenuItem stopItem;
    private JMenu helpMenu;
    /**
     * Built in field order, so the Menus constructor already sees the fields initialised above it,
     * such as licensedItems, which it fills; moving this line above them would leave those fields
     * null when Menus uses them.
     */
    private final Menus menus = new Menus();

    /**
     * Chart window most recently made by AddChartTask; openChart reads it before and after that
     * task to tell whether a new window appeared.
     */
    private ChartPanel2 currentChart;
    /**
     * Chart window last made active; the getter aliases further down all return it, and save,
     * print and indicator redraws act on it.
     */
    private ChartPanel2 activeChart;
    /**
     * Watch list chosen in the group combo; null until one is picked or after the combo is
     * cleared, and each group action checks for that.
     */
    private GroupDataset activeGroup;
    /**
     * Flags shared between the event thread and background threads, hence volatile. stopRequested
     * is cleared at the start of updateGroup and set by Stop or by closing; ready turns true in
     * showMain.
     */
    private volatile boolean busy, closing, downloading, stopRequested, ready, firstRun;
    private volatile Thread updateThread, loaderThread, workerThread;
    /**
     * Answers of dialogs run through onEdt: the task stores its answer here and the asking method
     * reads it right after onEdt returns.
     */
    private Object dialogResult;
    private Object result;

    /**
     * Sets AppContext.main before the rest of the window is assembled; the menu bar is already
     * built by the field initialisers at this point.
     */
    public Main() {
        AppContext.main = this;
        setTitle(TITLE);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Default size, replaced by loadSettings when a stored width and height exist.
        setSize(1024, 768);
        setLocationRelativeTo(null);
        setJMenuBar(menus);
        add(buildToolBar(), BorderLayout.NORTH);
        add(buildStatusBar(), BorderLayout.SOUTH);
        addWindowListener(new MainWindowCloseListener(this));
        // Places the desktop in the docking layout with both docked views on; restoreWindows may
        // hide them again from the saved settings.
        dockingLayout.install(this, desktop, true, true);
    }

    public static void main(String[] args) {
        // The window is built on the main thread and the rest of startup is queued on the event
        // thread; any failure while building is reported and ends the process with status -1.
        try {
            Main main = new Main();
            EventQueue.invokeLater(new StartupTask(main));
        } catch (Throwable e) {
            ErrorReporter.reportException(e);
            System.exit(-1);
        }
    }

    // ------------------------------------------------------------------ start and exit

    /** Opens the database, picks the data source, loads the plug-ins and builds the editors' completion. */
    void initialise() {
        // A store is created only when the database connection comes back non-null; otherwise
        // AppContext.store is left as it was.
        if (DatabaseConnection.ensureConnection() != null) {
            AppContext.store = new AppContext.Store();
        }
        // The plug-ins' data reader needs this window for the active group and for
        // shouldCancelLoad.
        AppContext.stockDataReader = new DatasetReader(this);
        // Starts on the QuoteDownloader source; loadSettings may switch to ApiDataSource
        // afterwards. ready is still false here, so register queues no MainTask.
        register(QuoteDownloader.class);
        ScriptEvaluator.loadPlugins();
        // The completion provider is built on its own thread so startup does not wait for it;
        // AppContext.completionProvider stays unset until that thread finishes.
        new Thread(new Runnable() {
            public void run() {
                AppContext.completionProvider = CompletionEditorPanel.createCompletionProvider();
            }
        }).start();
    }

    /** First run: a default watch list for the data source, and the installed version noted. */
    void createDefaultPortfolio() {
        // Marks the first run, so showMain opens the registration dialog.
        firstRun = true;
        GroupDataset group = new GroupDataset();
        group.setName("Default");
        group.setDataprovider(AppContext.getDataSource().getProvider());
        // 86400 seconds, so the default group holds one bar per day.
        group.setInterval(86400);
        // History is downloaded from the same fixed start date that updateGroup falls back to when
        // a group has none.
        group.setDownloadFrom(new GregorianCalendar(2005, 0, 1).getTime());
        new CompositeBuilder().save(group);
        // Records the running version under the update checker's key.
        AppContext.getConfig().set(UpdateChecker.configKey, UpdateChecker.currentVersion);
    }

    static void loadSettings(Main main) {
        AppContext.Store settings = AppContext.getSettings();
        // The size is applied only when both width and height are stored; a stored width without a
        // height leaves the default size.
        Integer width = settings.getInteger("window.width");
        Integer height = settings.getInteger("window.height");
        if (width != null && height != null) {
            main.setSize(width, height);
        }
        // The extended state, such as maximised, is applied separately from the size.
        Integer state = settings.getInteger("window.state");
        if (state != null) {
            main.setExtendedState(state);
        }
        // The data source switches only when the stored name equals ApiDataSource's class name;
        // any other value, or none, keeps the current source.
        if (ApiDataSource.class.getName().equals(settings.getString("data.source"))) {
            main.register(ApiDataSource.class);
        }
    }

    private void saveSettings() {
        AppContext.Store settings = AppContext.getSettings();
        // Nothing is saved when there is no settings store.
        if (settings == null) {
            return;
        }
        settings.setInt("window.width", getWidth());
        settings.setInt("window.height", getHeight());
        settings.setInt("window.state", getExtendedState());
        // The docking layout's own visibility is stored under the keys that restoreWindows reads
        // back.
        settings.setBoolean("view.quotes", dockingLayout.isChartVisible());
        settings.setBoolean("view.alerts", dockingLayout.isListVisible());
        settings.flush();
    }

    /** Docked views as last left, the group list and the script menus. */
    void restoreWindows() {
        AppContext.Store settings = AppContext.getSettings();
        // Only a stored false hides a view; a missing key reads as null and leaves the view
        // visible.
        if (Boolean.FALSE.equals(settings.readBooleanOrNull("view.quotes"))) {
            setChartVisible(false);
        }
        if (Boolean.FALSE.equals(settings.readBooleanOrNull("view.alerts"))) {
            setListVisible(false);
        }
        // The group combo and the script menus are filled only here, after the data source is
        // chosen.
        refreshGroupList();
        menus.reload();
    }

    /** Shows the window, then the licence check, the update check and the first-run registration. */
    void showMain() {
        setVisible(true);
        // ready is set after the window is shown, so from now on a data-source switch in register
        // queues MainTask.
        ready = true;
        EventQueue.invokeLater(new MessageTask(this));
        new UpdateChecker().startCheck();
        // firstRun is set only by createDefaultPortfolio, so the registration dialog appears only
        // on the run that created the default group.
        if (firstRun) {
            new RegistrationPanel2().showRegistrationDialog();
        }
    }

    /** The licence check: title and the licensed actions. */
    static void runTask(Main main) {
        // The title is reset first, so a repeated check drops an earlier suffix. A trial licence
        // shows the days left but keeps the licensed items disabled; only a full licence enables
        // them; no licence marks the title unregistered.
        main.setTitle(TITLE);
        LicenseChecker checker = new LicenseChecker();
        boolean licensed = checker.checkLicense();
        if (licensed && LicenseChecker.isTrial()) {
            main.setTitle(TITLE + " - trial, " + checker.daysRemaining() + " days left");
        } else if (licensed) {
            main.enableAllActions();
        } else {
            main.setTitle(TITLE + " - unregistered");
        }
    }

    public void exit() {
        // Sends a closing event instead of exiting directly, so the window listeners run and the
        // frame's EXIT_ON_CLOSE handling applies.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    public void setClosing(boolean closing) {
        // Closing also requests a stop, which makes shouldCancelLoad true for running loads, and
        // saves the window settings.
        this.closing = closing;
        if (closing) {
            setStopRequested(true);
            saveSettings();
        }
    }

    // ------------------------------------------------------------------ menus and toolbar

    private JComponent buildToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(new JLabel("Group "));
        // The group combo fires the "group" command, which handleAction turns into a new
        // activeGroup and a refilled symbol list.
        groupCombo.setActionCommand("group");
        groupCombo.addActionListener(new MainEventListener(this));
        bar.add(groupCombo);
        bar.add(new JLabel(" Symbol "));
        // Editable, so a symbol can be typed as well as picked; handleOpenAction takes whatever is
        // selected or typed.
        symbolCombo.setEditable(true);
        SymbolPanel.enable(symbolCombo);
        bar.add(symbolCombo);
        JButton open = new JButton("Open chart");
        open.addActionListener(new OpenActionListener(this));
        bar.add(open);
        // setBusy enables this button only while the window is neither busy nor downloading.
        refreshButton.addActionListener(new MainRefreshListener2(this));
        bar.add(refreshButton);
        return bar;
    }

    private JComponent buildStatusBar() {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 2));
        bar.setBorder(BorderFactory.createEtchedBorder());
        // Hidden until setProgress shows it.
        statusIndicator.setVisible(false);
        bar.add(statusIndicator);
        bar.add(symbolLabel);
        bar.add(statusLabel);
        bar.add(messageLabel);
        return bar;
    }

    /** The menu bar; its script menus list the indicator and overlay scripts and the draw tools. */
    public class Menus extends JMenuBar {
        private final JMenuItem closeAllItem = item("Close all charts", new MainMenuListener(Main.this), null);
        private final JMenu indicatorMenu = new JMenu("Indicators");
        private final JMenu overlayMenu = new JMenu("Overlays");
        private final JMenu drawMenu = new JMenu("Draw");

        Menus() {
            // One listener serves every entry that has an action command; handleAction tells them
            // apart by the command.
            ActionListener action = new MainActionListener(Main.this);
            JMenu file = new JMenu("File");
            file.add(item("Open chart...", new OpenActionListener(Main.this), null));
            file.add(item("Import CSV...", action, "csv"));
            file.add(item("Save chart image...", new MainSaveActionListener(Main.this), null));
            file.add(item("Print chart...", new MainPrintListener(Main.this), null));
            file.add(item("Save settings", new SaveActionListener(Main.this), null));
            file.add(item("Proxy settings...", new SettingsActionListener(Main.this), null));
            file.addSeparator();
            file.add(item("Exit", new ExitActionListener(Main.this), null));
            add(file);

            JMenu data = new JMenu("Data");
            data.add(item("Watch lists...", new MainMenuActionListener(Main.this), null));
            data.add(item("Composite of the group...", action, "composite"));
            data.add(item("Refresh", new MainRefreshListener(Main.this), null));
            // Stop starts disabled; getMenuItem hands this item to code outside the class.
            stopItem = item("Stop", new MainButtonActionListener(Main.this), null);
            stopItem.setEnabled(false);
            data.add(stopItem);
            data.addSeparator();
            data.add(item("Quote board tickers...", action, "tickers"));
            data.add(item("Export quote board...", new MainSaveListener(Main.this), null));
            add(data);

            JMenu chart = new JMenu("Chart");
            chart.add(indicatorMenu);
            chart.add(overlayMenu);
            chart.add(drawMenu);
            chart.addSeparator();
            closeAllItem.setEnabled(false);
            chart.add(closeAllItem);
            add(chart);

            JMenu scripts = new JMenu("Scripts");
            scripts.add(item("Indicator scripts...", action, "indicatorEditor"));
            scripts.add(item("Alert rules...", action, "alertEditor"));
            scripts.add(item("Screener...", action, "screener"));
            scripts.add(item("Script data panel...", action, "dataPanel"));
            scripts.add(item("Script list...", action, "scriptList"));
            // handleAction reads this box's selected state to start or stop the alert engine.
            JCheckBoxMenuItem alerts = new JCheckBoxMenuItem("Run alert rules");
            alerts.setActionCommand("alertEngine");
            alerts.addActionListener(action);
            scripts.add(alerts);
            // Enabled only by enableAllActions after a full licence.
            JMenuItem update = item("Update scripts...", action, "scriptUpdate");
            update.setEnabled(false);
            licensedItems.add(update);
            scripts.add(update);
            add(scripts);

            JMenu trading = new JMenu("Trading");
            trading.add(item("Paper trading...", action, "paperTrading"));
            trading.add(item("Backtest...", action, "backtest"));
            add(trading);

            JMenu view = new JMenu("View");
            // Both view check boxes start selected, matching the docked views that the constructor
            // installs as visible.
            quotesItem = new JCheckBoxMenuItem("Quote board", true);
            quotesItem.addActionListener(new MainToggleActionListener(Main.this));
            view.add(quotesItem);
            alertsItem = new JCheckBoxMenuItem("Alert list", true);
            alertsItem.addActionListener(new MainSecondaryActionListener(Main.this));
            view.add(alertsItem);
            view.add(item("Reset layout", new MainResetListener(Main.this), null));
            add(view);

            helpMenu = new JMenu("Help");
            helpMenu.add(item("Help", new HelpActionListener(Main.this), null));
            helpMenu.add(item("Enter licence key...", action, "licence"));
            helpMenu.add(item("Register...", action, "register"));
            helpMenu.add(item("About", new AboutActionListener(Main.this), null));
            add(helpMenu);
        }

        private JMenuItem item(String text, ActionListener listener, String command) {
            // The command is set only when one is given; entries with their own listener keep the
            // default command, which Swing takes from the item text.
            JMenuItem item = new JMenuItem(text);
            item.addActionListener(listener);
            if (command != null) {
                item.setActionCommand(command);
            }
            return item;
        }

        public JMenuItem getCloseAllItem() {
            return closeAllItem;
        }

        public Menus getScriptTree() {
            return this;
        }

        /** Rebuilds the script menus from the stored scripts and the draw plug-ins. */
        public void reload() {
            indicatorMenu.removeAll();
            overlayMenu.removeAll();
            ScriptDao dao = new ScriptDao();
            // loadScripts fills the DAO, which getScripts then reads, so this call has to come
            // first.
            dao.loadScripts(Script.TYPE_ONE);
            for (Script script : dao.getScripts()) {
                JMenuItem indicator = new JMenuItem(script.getName());
                indicator.addActionListener(new StockFetchListener(Main.this, script));
                indicatorMenu.add(indicator);
                JMenuItem overlay = new JMenuItem(script.getName());
                overlay.addActionListener(new ChartOverlayListener(Main.this, script));
                overlayMenu.add(overlay);
            }
            drawMenu.removeAll();
            for (Class<IDrawAdapter> adapter : PluginLoader.findDrawAdapters()) {
                Label label = adapter.getAnnotation(Label.class);
                JMenuItem draw = new JMenuItem(label != null ? label.value() : adapter.getSimpleName());
                draw.addActionListener(new DrawActionListener(Main.this, adapter, label));
                drawMenu.add(draw);
            }
        }

        public void refresh() {
            revalidate();
            repaint();
        }
    }

    public Menus getMenus() {
        return menus;
    }

    public Menus getScriptView() {
        return menus;
    }

    static JMenuItem getMenuItem(Main main) {
        return main.stopItem;
    }

    static AbstractButton getAuxButton(Main main) {
        return main.refreshButton;
    }

    public void enableAllActions() {
        // Enables every item collected while the menus were built; none is disabled again here.
        for (JMenuItem item : licensedItems) {
            item.setEnabled(true);
        }
    }

    /** No second licence or registration dialog while one is open. */
    public void setActivationInProgress(boolean inProgress) {
        // Disabling the whole Help menu covers both the licence entry and the register entry.
        helpMenu.setEnabled(!inProgress);
    }

    // ------------------------------------------------------------------ handlers of the listeners

    static void handleAboutAction(Main main, ActionEvent e) {
        main.showPanel("About", new AboutPanel());
    }

    static void handleExit(Main main) {
        main.exit();
    }

    /** Help: the product's web page, as the About panel links it. */
    static void handleHelpAction(Main main, ActionEvent e) {
        AboutPanel.openLink(new AboutPanel(), null);
    }

    /** Opens the chart of the symbol in the toolbar, or of one picked from the active group. */
    static void handleOpenAction(Main main, ActionEvent e) {
        // A blank or empty field falls back to a pick from the active group's symbols,
        // preselecting the first. With no group, or a group without symbols, it warns and stops.
        // MainBuildTask runs directly on this thread and the pick is then taken from dialogResult;
        // a null there opens nothing. Example: blank field, group holding AAA and BBB, so the pick
        // starts at AAA.
        Object symbol = main.symbolCombo.getSelectedItem();
        List<String> symbols = main.groupSymbols();
        if (symbol == null || symbol.toString().trim().isEmpty()) {
            if (symbols.isEmpty()) {
                main.showWarning("Open chart", "Choose a watch list with symbols first.");
                return;
            }
            new MainBuildTask(main, "Symbol", symbols.get(0), symbols, main).run();
            symbol = main.dialogResult;
        }
        if (symbol != null) {
            // Surrounding spaces are trimmed, so " AAA " looks up AAA.
            main.openSymbol(symbol.toString().trim());
        }
    }

    static void handleSaveSettings(Main main, ActionEvent e) {
        main.saveSettings();
    }

    /** Saves the active chart as an image. */
    static void saveChartImage(Main main, ActionEvent e) {
        // Without an active chart nothing happens; a failed save shows the exception's message.
        ChartPanel2 chart = main.getActiveChart();
        if (chart == null) {
            return;
        }
        try {
            chart.getChartPanel().doSaveAs();
        } catch (IOException ex) {
            main.showError("Save chart image", ex.getMessage());
        }
    }

    /** Exports the quote board. */
    static void exportQuoteBoard(Main main, ActionEvent e) {
        // Exports whatever the quote board currently holds.
        main.dockingLayout.getTickPanel().export();
    }

    static void print(Main main, ActionEvent e) {
        ChartPanel2 chart = main.getActiveChart();
        if (chart != null) {
            chart.getChartPanel().createChartPrintJob();
        }
    }

    static void handleSettingsAction(Main main, ActionEvent e) {
        main.showPanel("Proxy settings", new ProxyPanel());
    }

    static void showWatchlists(Main main, ActionEvent e) {
        main.showPanel("Watch lists", new WatchlistPanel());
    }

    static void closeAllCharts(Main main, ActionEvent e) {
        // The task runs on the calling thread, not queued.
        new CloseAllChartsTask(main).run();
    }

    static void requestStop(Main main, ActionEvent e) {
        // Only sets the flag: updateGroup checks it before each instrument and DatasetReader
        // through shouldCancelLoad, so a download already under way completes first.
        main.setStopRequested(true);
    }

    static void toggleQuoteBoard(Main main, ActionEvent e) {
        // Reads the check box after the click has changed it.
        main.setChartVisible(main.quotesItem.isSelected());
    }

    static void toggleAlertList(Main main, ActionEvent e) {
        // Goes through setTradeVisible, so while paper trading has a panel this toggles the trade
        // view instead of the alert list.
        main.setTradeVisible(main.alertsItem.isSelected());
    }

    static void refresh(Main main) {
        main.refresh();
    }

    static void resetLayout(Main main) {
        // Shows both docked views, keeping the check boxes in step, and re-tiles the desktop.
        main.setChartVisible(true);
        main.setListVisible(true);
        main.updateLayout();
    }

    /** The entries that open the other parts' windows, by action command. */
    static void handleAction(Main main, ActionEvent e) {
        // Commands not matched below fall through and do nothing.
        String command = e.getActionCommand();
        if ("group".equals(command)) {
            // Clearing or refilling the group combo also fires this command, so activeGroup
            // follows whatever the combo ends up selecting, null included; reloadGroup(false) then
            // fills or clears the symbol list to match.
            main.activeGroup = (GroupDataset) main.groupCombo.getSelectedItem();
            main.reloadGroup(false);
        } else if ("csv".equals(command)) {
            main.showPanel("Import CSV", new CsvImportPanel());
        } else if ("composite".equals(command)) {
            GroupDataset group = main.getActiveGroup();
            if (group == null) {
                main.showWarning("Composite", "Choose a watch list first.");
                return;
            }
            // The composite panel gets the group's instruments and a new empty map.
            main.showPanel("Composite", new CompositePanel(group, new InstrumentDao().findByGroup(group.getId()),
                new java.util.HashMap<String, String>()));
        } else if ("tickers".equals(command)) {
            main.dockingLayout.getTickPanel().showTickerPicker();
        } else if ("indicatorEditor".equals(command)) {
            main.showPanel("Indicator scripts", new ScriptEditorPanel());
        } else if ("alertEditor".equals(command)) {
            main.showPanel("Alert rules", new ixnenia.engine.ScriptEditPanel());
        } else if ("screener".equals(command)) {
            main.showPanel("Screener", new ixnenia.datasets2.ScriptPanel());
        } else if ("dataPanel".equals(command)) {
            ixnenia.datapanel.DatasetPanel dataPanel = new ixnenia.datapanel.DatasetPanel();
            JPanel view = new JPanel(new BorderLayout());
            view.add(new ixnenia.datapanel.ActionPanel(dataPanel), BorderLayout.NORTH);
            view.add(dataPanel, BorderLayout.CENTER);
            main.showPanel("Script data panel", view);
        } else if ("scriptList".equals(command)) {
            new ScriptListDialog(main, true).showItems(Script.TYPE_ONE);
        } else if ("alertEngine".equals(command)) {
            // The menu check box is the event source, and its selected state turns the alert
            // engine on or off.
            main.dockingLayout.getInfoPanel().setRunning(((JCheckBoxMenuItem) e.getSource()).isSelected());
        } else if ("scriptUpdate".equals(command)) {
            new ScriptUpdateDialog().showUpdateDialog();
        } else if ("paperTrading".equals(command)) {
            // Paper trading connects on its own thread so the menu returns at once.
            new Thread(new ConnectTask(main)).start();
        } else if ("backtest".equals(command)) {
            MainController.showWindow();
        } else if ("licence".equals(command)) {
            // The Help menu stays disabled while the modal licence dialog is open; setVisible
            // blocks until it closes, after which the menu is enabled again.
            main.setActivationInProgress(true);
            ActivationPanel panel = new ActivationPanel();
            JDialog dialog = main.dialog("Licence key", panel);
            panel.selectDefaultButton();
            dialog.setVisible(true);
            main.setActivationInProgress(false);
        } else if ("register".equals(command)) {
            main.showRegisterDialog();
        }
    }

    private JDialog dialog(String title, JComponent panel) {
        // Modal and disposed on close, packed to its panel and centred on the main window.
        JDialog dialog = new JDialog(this, title, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        return dialog;
    }

    private void showPanel(String title, JComponent panel) {
        // Blocks the caller until the dialog is closed, since the dialog is modal.
        dialog(title, panel).setVisible(true);
    }

    // ------------------------------------------------------------------ messages and questions (any thread)

    private void onEdt(Runnable task) {
        // Already on the event thread, the task runs directly; from any other thread the caller
        // waits for it there. This lets the ask methods read the task's answer right after the
        // call. An interrupt while waiting restores the thread's interrupt flag and returns,
        // possibly before the task ran; an exception thrown by the task is reported and not
        // rethrown.
        if (EventQueue.isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            ErrorReporter.reportException(e.getCause());
        }
    }

    private void message(final String title, final String text, final int type) {
        onEdt(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(Main.this, text, title, type);
            }
        });
    }

    static void setDialogResult(Main main, Object value) {
        main.dialogResult = value;
    }

    static void setResult(Main main, Object value) {
        main.result = value;
    }

    /** Info message (LoadTask). */
    static void showInfoMessage(Main main, String title, String text) {
        // Shows the dialog on the calling thread; showInfo reaches this through LoadTask on the
        // event thread.
        JOptionPane.showMessageDialog(main, text, title, JOptionPane.INFORMATION_MESSAGE);
    }

    static boolean confirmOkCancel(Main main, String title, String text, Component parent) {
        // True only for OK; Cancel or closing the dialog gives false.
        return JOptionPane.showConfirmDialog(parent, text, title, JOptionPane.OK_CANCEL_OPTION)
            == JOptionPane.OK_OPTION;
    }

    /** Yes, no or cancel: TRUE, FALSE or null. */
    static Object confirmYesNoCancel(Main main, String title, String text, Component parent) {
        // Closing the dialog gives neither YES nor NO, so it maps to null like Cancel.
        int answer = JOptionPane.showConfirmDialog(parent, text, title, JOptionPane.YES_NO_CANCEL_OPTION);
        return answer == JOptionPane.YES_OPTION ? Boolean.TRUE : answer == JOptionPane.NO_OPTION ? Boolean.FALSE : null;
    }

    static Object confirmYesNo(Main main, String title, String text, Component parent) {
        // True only for Yes; No or closing the dialog gives false.
        return JOptionPane.showConfirmDialog(parent, text, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    Object showSelectionDialog(String label, String defaultValue, List options, Component parent) {
        // Returns the chosen option, or null when the dialog is cancelled; the options list is
        // copied into an array for the dialog.
        return JOptionPane.showInputDialog(parent, label, TITLE, JOptionPane.QUESTION_MESSAGE, null,
            options.toArray(), defaultValue);
    }

    public void showPlainMessage(String title, String text) {
        message(title, text, JOptionPane.PLAIN_MESSAGE);
    }

    public void showInfo(String title, String text) {
        onEdt(new LoadTask(this, title, text));
    }

    public void showWarning(String title, String text) {
        message(title, text, JOptionPane.WARNING_MESSAGE);
    }

    public void showError(String title, String text) {
        message(title, text, JOptionPane.ERROR_MESSAGE);
    }

    public Boolean showYesNoQuestion(String title, String text) {
        // The task leaves its answer in result; the cast expects a Boolean or null there.
        onEdt(new ComponentCreateTask(this, title, text, this));
        return (Boolean) result;
    }

    public Boolean showOkCancelQuestion(String title, String text) {
        // A boolean answer boxed, so this never returns null.
        return askQuestion(title, text, this);
    }

    public boolean askQuestion(String title, String text, Component parent) {
        onEdt(new AsyncCheckTask(this, title, text, parent));
        // Only a stored TRUE counts as yes; FALSE or null give false.
        return Boolean.TRUE.equals(result);
    }

    /**
     * Aliases of askQuestion under other names callers use.
     */
    public boolean ask(String title, String text, Container parent) {
        return askQuestion(title, text, parent);
    }

    public boolean confirm(String title, String text, Container parent) {
        return askQuestion(title, text, parent);
    }

    public boolean showConfirm(String title, String text, Container parent) {
        return askQuestion(title, text, parent);
    }

    public Boolean askYesNoCancel(String title, String text, Component parent) {
        onEdt(new ComponentCheckTask(this, title, text, parent));
        return (Boolean) result;
    }

    public String askInput(String title, String text) {
        // The input task takes the text before the title, the reverse of this method's parameter
        // order, and leaves the answer in dialogResult.
        onEdt(new InputDialogTask(this, text, title));
        return (String) dialogResult;
    }

    public String askForText(String title, String text) {
        return askInput(title, text);
    }

    public String promptInput(String title, String text) {
        return askInput(title, text);
    }

    public String showInput(String title, String text) {
        return askInput(title, text);
    }

    public boolean confirmLargeRun() {
        // Returns the inverse of the answer: true when the user did not press OK, false on OK.
        return !showOkCancelQuestion("Backtest", "The group holds more than 10 symbols. Run the backtest on all of them?");
    }

    public boolean confirmCancelDownload() {
        // True when the user presses OK, which here means skipping the download.
        return showOkCancelQuestion("Download", "The group holds more than 10 symbols. Skip the download?");
    }

    public void showCounterWarning() {
        showWarning("Optimisation", "Without a licence an optimisation stops after 10 iterations.");
    }

    public void showLoadError() {
        showError("Paper trading", "The portfolio could not be loaded.");
    }

    public void showRegisterDialog() {
        // Waits on the event thread until the registration dialog returns.
        onEdt(new Runnable() {
            public void run() {
                new RegistrationPanel().showDialog();
            }
        });
    }

    public void writeMessage(String text, Color color) {
        // Queued on the event thread, so the call returns at once, unlike the dialog methods.
        EventQueue.invokeLater(new StatusColorTask(this, text, color));
    }

    static void setStatusText(Main main, String text, Color color) {
        // Colour is set before the text, so the new message appears in its colour.
        main.messageLabel.setForeground(color);
        main.messageLabel.setText(text);
    }

    public void addAlert(Dataset dataset, Date date, String text) {
        // The row is added later on the event thread, while the alert sound is triggered at once
        // on the calling thread.
        EventQueue.invokeLater(new AddRowTask(this, new DatasetRecord(dataset, date, text)));
        dockingLayout.getInfoPanel().getTracker().playAlert();
    }

    /** A script's optimisable parameter: the value the running backtest tracks for it, else the start value. */
    public Double optimize(String name, Double start, Double min, Double max, Double step) {
        // Without a running backtest engine the script gets its start value; min, max and step
        // only reach the engine.
        ixnenia.ui.BacktestEngine engine = AppContext.backtestEngine;
        return engine == null ? start : engine.trackValue(name, start, min, max, step);
    }

    // ------------------------------------------------------------------ charts

    static List getCharts(Main main) {
        return main.charts;
    }

    public List<ChartPanel2> getCharts() {
        return charts;
    }

    public List<ChartPanel2> getChartPanels() {
        return charts;
    }

    static ChartPanel2 getCurrentChart(Main main) {
        return main.currentChart;
    }

    static void setCurrentChart(Main main, ChartPanel2 chart) {
        main.currentChart = chart;
    }

    static Main getChartRegistry(Main main) {
        return main;
    }

    /** A new chart window: listed and shown. */
    public void register(ChartPanel2 chart) {
        // Enables Close all as soon as any chart is listed; nothing here disables it again.
        charts.add(chart);
        chart.setVisible(true);
        menus.getCloseAllItem().setEnabled(true);
    }

    /** The chart window made active. */
    public void registerChart(ChartPanel2 chart) {
        activeChart = chart;
    }

    public ChartPanel2 getActiveChart() {
        return activeChart;
    }

    public ChartPanel2 getChartPanel() {
        return activeChart;
    }

    public ChartPanel2 getChart() {
        return activeChart;
    }

    public ChartPanel2 getMainChart() {
        return activeChart;
    }

    public ChartPanel2 getActiveFrame() {
        return activeChart;
    }

    public ChartPanel2 getActiveView() {
        return activeChart;
    }

    public TiledDesktopPane getDesktop() {
        return desktop;
    }

    public void updateLayout() {
        desktop.rearrange();
    }

    /**
     * Opens a chart window on a dataset; with {@code load} the dataset is loaded from the source
     * first. The call returns when the window is shown, with that window, or null when none was made.
     */
    public ChartPanel2 openChart(DataSource source, Dataset dataset, InternalFrameListener listener, boolean select,
            boolean load) {
        // With load, the dataset is loaded first on the calling thread. A new window is detected
        // by comparing currentChart before and after AddChartTask; when it is null or unchanged
        // the method returns null and clears busy, the only path on which it clears busy.
        if (load) {
            new DatasetLoadTask(this, source, dataset).run();
        }
        setBusy(true);
        ChartPanel2 previous = getCurrentChart(this);
        onEdt(new AddChartTask(this, source, dataset, chartFrameListener));
        final ChartPanel2 chart = getCurrentChart(this);
        if (chart == null || chart == previous) {
            setBusy(false);
            return null;
        }
        onEdt(new ChartSetupTask(this, chart, dataset, listener));
        // The new chart becomes the active one even when select is false.
        registerChart(chart);
        if (select) {
            onEdt(new Runnable() {
                public void run() {
                    // A vetoed selection is logged at FINE and ignored; the chart is still
                    // returned.
                    try {
                        chart.setSelected(true);
                    } catch (PropertyVetoException e) {
                        Logger.getLogger(Main.class.getName()).log(Level.FINE, null, e);
                    }
                }
            });
        }
        return chart;
    }

    /**
     * Same as openChart without the returned window; loadDataset and load below are further
     * aliases.
     */
    public void openDataset(DataSource source, Dataset dataset, InternalFrameListener listener, boolean select,
            boolean load) {
        openChart(source, dataset, listener, select, load);
    }

    public void loadDataset(DataSource source, Dataset dataset, InternalFrameListener listener, boolean select,
            boolean load) {
        openChart(source, dataset, listener, select, load);
    }

    public void load(DataSource source, Dataset dataset, InternalFrameListener listener, boolean select,
            boolean load) {
        openChart(source, dataset, listener, select, load);
    }

    /** A result dataset (the backtest's) in a chart window of its own title. */
    public void showResult(DataSource source, Dataset dataset, String title, boolean select, boolean load) {
        ChartPanel2 chart = openChart(source, dataset, null, select, load);
        // The title is set only when a window was made.
        if (chart != null) {
            chart.setTitle(title);
        }
    }

    /** Opens the chart of an instrument from its stored history. */
    public void loadChart(String ticker, StockDataset stock, Interval interval, boolean select) {
        DataSource source = AppContext.getDataSource();
        try {
            // The stored history is looked up by ticker, instrument id and the interval in
            // seconds.
            Dataset dataset = source.loadDataset(ticker, stock.getId(), interval.getSeconds());
            PortfolioController controller = getPortfolio(this);
            if (controller != null && controller.getCalendar() != null) {
                // paper trading: the chart shows the bars up to the portfolio's date, the next-bar step adds the rest
                Dataset shown = source.load(stock, null, controller.getCalendar().getTime());
                // The trimmed copy takes the full dataset's interval and keeps the full dataset as
                // its original.
                shown.setInterval(dataset.getInterval());
                shown.setOriginalDataset(dataset);
                dataset = shown;
            }
            openChart(source, dataset, null, select, false);
        } catch (IOException e) {
            // Often reached from the loader thread; showError goes through onEdt, so it can be
            // called from there.
            showError(ticker, e.getMessage());
        }
    }

    /** Paper trading: the sell buttons of the charts that hold an open position. */
    public void updateChart(List<ixnenia.model.Position2> positions, boolean active) {
        // Holds the list's lock while iterating, as a synchronized list requires. A chart counts
        // as held when any position's symbol equals its dataset's symbol. Example: positions in
        // AAA and BBB, chart of CCC, so held stays false and its sell button is disabled. With
        // active false every sell button is disabled.
        synchronized (charts) {
            for (ChartPanel2 chart : charts) {
                boolean held = false;
                for (ixnenia.model.Position2 position : positions) {
                    held |= position.getDataset().getSymbol().equals(chart.getDataset().getSymbol());
                }
                if (active && held) {
                    chart.enableSellButton();
                } else {
                    chart.disableSellButton();
                }
            }
        }
        // Shows the trade view only when trading is active; it is not hidden here otherwise.
        if (active) {
            setTradeVisible(true);
        }
    }

    /** The bar paper trading is at, else the dataset's last bar. */
    public int getCurrentIndex(Dataset dataset) {
        PortfolioController controller = getPortfolio(this);
        // Without paper trading this is the last bar: 250 closes give index 249, and an empty
        // dataset gives -1.
        return controller != null ? controller.barIndexOf(dataset) : dataset.getClose().size() - 1;
    }

    public void refreshIndicator(ixnenia.scripting.ScriptIndicator indicator) {
        // Redraws the active chart; nothing happens without one.
        ChartPanel2 chart = getActiveChart();
        if (chart != null) {
            chart.redraw();
        }
    }

    public void refreshScripts() {
        menus.reload();
    }

    public void reloadScripts() {
        menus.reload();
    }

    private void openSymbol(final String symbol) {
        // The group is read once before the thread starts, so a group change meanwhile does not
        // affect this load.
        final GroupDataset group = getActiveGroup();
        if (group == null) {
            showWarning("Open chart", "Choose a watch list first.");
            return;
        }
        // Each call replaces the loaderThread handle with the new thread.
        loaderThread = new Thread(new Runnable() {
            public void run() {
                DataSource source = AppContext.getDataSource();
                // Looks the symbol up by group id, symbol and the current source's provider; a
                // miss warns from this thread through onEdt.
                StockDataset stock = new InstrumentDao().findBySymbol(group.getId(), symbol, source.getProvider());
                if (stock == null) {
                    showWarning("Open chart", symbol + " is not in the watch list " + group.getName() + ".");
                    return;
                }
                // The symbol label is updated on the event thread before the chart is loaded and
                // selected.
                EventQueue.invokeLater(new SymbolLabelUpdater(Main.this, stock));
                loadChart(symbol, stock, group.getIntervalLabel(), true);
            }
        });
        loaderThread.start();
    }

    // ------------------------------------------------------------------ groups

    public GroupDataset getActiveGroup() {
        return activeGroup;
    }

    public GroupDataset getCurrentGroup() {
        return activeGroup;
    }

    public GroupDataset getSelectedGroup() {
        return activeGroup;
    }

    private List<String> groupSymbols() {
        GroupDataset group = activeGroup;
        // Never null: no active group gives an empty list.
        return group == null ? new ArrayList<String>() : new InstrumentDao().findSymbolsByGroup(group.getId());
    }

    /** Downloads the history of a group's instruments up to now (on the calling thread). */
    public void updateGroup(GroupDataset group) {
        DataSource source = AppContext.getDataSource();
        // Starts from the group's downloadFrom when set, else from the fixed default start date.
        Calendar from = new GregorianCalendar(2005, 0, 1);
        if (group.getDownloadFrom() != null) {
            from.setTime(group.getDownloadFrom());
        }
        // Cleared first, so an earlier Stop does not cancel this run; it is checked before each
        // instrument.
        stopRequested = false;
        setDownloading(true);
        try {
            for (StockDataset stock : new InstrumentDao().findByGroup(group.getId())) {
                if (stopRequested) {
                    break;
                }
                setProgress(true, true, "Download " + stock.getSymbol());
                try {
                    // Downloads up to now on the calling thread, which blocks for the whole group.
                    source.download(group.getDataprovider(), group.getIntervalLabel(), stock, from, null);
                } catch (FileNotFoundException e) {
                    // no data for this symbol
                } catch (CancelActionException e) {
                    // A cancelled download ends the whole loop, not just this instrument.
                    break;
                } catch (IOException | SQLException e) {
                    // I/O and database errors are logged against the symbol and the loop moves on
                    // to the next instrument.
                    Logger.getLogger(Main.class.getName()).log(Level.WARNING, stock.getSymbol(), e);
                }
            }
        } finally {
            // Runs even on runtime errors, so the progress is hidden and the downloading state
            // cleared in every case.
            setProgress(false, false, null);
            setDownloading(false);
        }
    }

    /**
     * Aliases of updateGroup.
     */
    public void prepareGroup(GroupDataset group) {
        updateGroup(group);
    }

    public void reloadGroup(GroupDataset group) {
        updateGroup(group);
    }

    /** The active group's symbols in the toolbar; with {@code update} their history is downloaded first. */
    public void reloadGroup(boolean update) {
        // The group is read once, so the thread downloads the group active at the call. With
        // update, the download runs on updateThread, which then calls reloadGroup(false) itself to
        // refill the symbols. Otherwise the symbols are read on the calling thread and the combo
        // is filled on the event thread.
        final GroupDataset group = activeGroup;
        if (update && group != null) {
            updateThread = new Thread(new Runnable() {
                public void run() {
                    updateGroup(group);
                    reloadGroup(false);
                }
            });
            updateThread.start();
            return;
        }
        final List<String> symbols = groupSymbols();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                symbolCombo.removeAllItems();
                for (String symbol : symbols) {
                    symbolCombo.addItem(symbol);
                }
                // No symbol is preselected, so Open chart with an untouched field asks for one.
                symbolCombo.setSelectedItem(null);
            }
        });
    }

    public void reload(boolean update) {
        reloadGroup(update);
    }

    /** The groups of the data source in the toolbar. */
    public void refreshGroupList() {
        // With no data source the list is empty. The previous active group is reselected only when
        // the new list contains it, compared by equals; otherwise no group is selected.
        DataSource source = AppContext.getDataSource();
        final List<GroupDataset> groups = source == null ? new ArrayList<GroupDataset>()
            : new CompositeBuilder().loadGroups(source.getSourceName());
        final GroupDataset previous = activeGroup;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                groupCombo.removeAllItems();
                for (GroupDataset group : groups) {
                    groupCombo.addItem(group);
                }
                groupCombo.setSelectedItem(groups.contains(previous) ? previous : null);
            }
        });
    }

    public void updateGroupList() {
        refreshGroupList();
    }

    public void refreshView() {
        // Refills the symbols and re-tiles the desktop.
        reloadGroup(false);
        updateLayout();
    }

    /** Groups, symbols and the charts' data again. */
    public void refresh() {
        refreshGroupList();
        reloadGroup(false);
        // The charts' refresh is queued after the group list and symbol reloads.
        EventQueue.invokeLater(new ChartRefreshTask(this));
    }

    /** The docked views; their alert list takes the scripts' alerts. */
    static DockingLayout getDataPanel(Main main) {
        return main.dockingLayout;
    }

    // ------------------------------------------------------------------ data source and paper trading

    /** Switches the data source to a new instance of the class and tells the listeners. */
    public void register(Class<? extends DataSource> sourceClass) {
        // newInstance needs an accessible no-argument constructor; when it fails the failure is
        // reported and the current source stays.
        try {
            AppContext.setDataSource(sourceClass.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            ErrorReporter.reportException(e);
            return;
        }
        if (AppContext.getSettings() != null) {
            // The class name is stored under data.source, which loadSettings reads on the next
            // start.
            AppContext.getSettings().setString("data.source", sourceClass.getName());
        }
        // MainTask is queued only after showMain has set ready, not during startup.
        if (ready) {
            EventQueue.invokeLater(new MainTask(this));
        }
    }

    /** After a composite's download: progress shown and the group reloaded. */
    public void recalculate(boolean visible, boolean busy, String text) {
        // reloadGroup(false) only reads the symbols and queues the combo refill, so the event
        // queue gets, in order, show progress, refill, hide progress.
        setProgress(visible, busy, text);
        reloadGroup(false);
        setProgress(false, false, null);
    }

    static PortfolioController getPortfolio(Main main) {
        // Paper trading's controller as AppContext holds it; null when paper trading is off.
        return AppContext.getPortfolioController();
    }

    static void setPortfolio(Main main, PortfolioController controller) {
        AppContext.setController(controller);
    }

    /** Alert engine running: shown as busy. */
    public Main getRunState() {
        return this;
    }

    public void setActive(boolean active) {
        // Maps the alert engine's running state onto the busy display.
        setBusy(active);
    }

    // ------------------------------------------------------------------ state

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(final boolean busy) {
        // The field changes at once; the cursor, indicator and Refresh button change later on the
        // event thread. Refresh is enabled only when neither busy nor downloading, reading
        // downloading when the queued task runs.
        this.busy = busy;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
                statusIndicator.setBusy(busy);
                refreshButton.setEnabled(!busy && !downloading);
            }
        });
    }

    static void setBusyState(Main main, boolean busy) {
        main.setBusy(busy);
    }

    public void setProgress(final boolean visible, final boolean busy, final String text) {
        // Visibility, busy state and text are set independently; setProgress(false, false, null)
        // hides the indicator and clears its text.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                statusIndicator.setVisible(visible);
                statusIndicator.setBusy(busy);
                statusIndicator.setText(text);
            }
        });
    }

    public JXBusyLabel getStatusIndicator() {
        return statusIndicator;
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    public JLabel getSymbolLabel() {
        return symbolLabel;
    }

    public void setDownloading(boolean downloading) {
        // The field changes at once and ToggleButtonTask is queued on the event thread.
        this.downloading = downloading;
        EventQueue.invokeLater(new ToggleButtonTask(this, downloading));
    }

    public boolean shouldCancelLoad() {
        // True after Stop or once closing has started; DatasetReader checks it before each load.
        return stopRequested || closing;
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    /** True once the window is shown. */
    public boolean isReady() {
        return ready;
    }

    /** Live data: scripts of the alert engine run again and again. */
    public boolean isContinuous() {
        DataSource source = AppContext.getDataSource();
        // False when no data source is set.
        return source != null && source.isRealTime();
    }

    public Main getMainWindow() {
        return this;
    }

    /**
     * Handles of the background threads last started; each start replaces the previous handle.
     */
    public Thread getUpdateThread() {
        return updateThread;
    }

    public Thread getLoaderThread() {
        return loaderThread;
    }

    public Thread getWorkerThread() {
        return workerThread;
    }

    public void setWorkerThread(Thread thread) {
        workerThread = thread;
    }

    public void setChartVisible(boolean visible) {
        // Needs the Menus constructor to have run, since it sets the View check box to match.
        dockingLayout.setChartVisible(visible);
        quotesItem.setSelected(visible);
    }

    public void setListVisible(boolean visible) {
        dockingLayout.setListVisible(visible);
        alertsItem.setSelected(visible);
    }

    /** The trade view while paper trading is on, else the alert list. */
    public void setTradeVisible(boolean visible) {
        // While paper trading has a panel, the trade view is shown or hidden in the dock;
        // otherwise this toggles the alert list.
        PortfolioController controller = getPortfolio(this);
        if (controller != null && controller.getPanel() != null) {
            dockingLayout.showTradePanel(controller.getPanel(), visible);
        } else {
            setListVisible(visible);
        }
    }
}
