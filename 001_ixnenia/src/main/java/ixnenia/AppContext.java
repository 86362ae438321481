/*
 * Holds the program's shared objects in static fields, so any part can reach them without passing
 * references: the main window, the property store, the data source and its change listeners, the
 * portfolio controller, the backtest engine, and the loaded plug-in classes with their function
 * indexes. Most getters just return a field, and many differently named getters return the same
 * object, so a caller may use any of them. Only setDataSource tells others about a change, by
 * calling each registered listener. The other setters replace a field without notifying anyone.
 */
package ixnenia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fife.ui.autocomplete.CompletionProvider;

import ixnenia.core.AlertEnd;
import ixnenia.core.AlertStart;
import ixnenia.core.ApplicationAdapter;
import ixnenia.core.StockDataReader;
import ixnenia.dao.PropertyStore;
import ixnenia.feed.DataSource;
import ixnenia.feed.DataSourceListener;
import ixnenia.plugin.FunctionPlugin;
import ixnenia.plugin.InputPlugin;
import ixnenia.plugin.PlotPlugin;
import ixnenia.stops.PortfolioController;
import ixnenia.ui.BacktestEngine;

/**
 * The objects the program creates, for every part to reach. The main window answers under all
 * the names its callers use (getMain, getMainWindow, getGui, ...); one property store backs the
 * settings, preferences, config and status names.
 */
public class AppContext {

    /** Obfuscation switches; they stay 0. */
    public static int mode;
    public static int flag;

    /**
     * These four are package-private and have no setter here, so only code in the ixnenia package
     * can assign them. Every getter for them returns null until that happens.
     */
    static Main main;
    static Store store;
    static StockDataReader stockDataReader;
    /**
     * Volatile, so a provider assigned by the background start-up thread is seen by editors
     * reading it on other threads, with no locking.
     */
    static volatile CompletionProvider completionProvider;
    private static DataSource dataSource;
    /**
     * A copy-on-write list: setDataSource iterates a snapshot, so a listener that registers
     * another one during a notification causes no ConcurrentModificationException, and the new
     * listener is first called on the next change. Listeners are called in the order they were
     * added, and one added twice is called twice.
     */
    private static final List<DataSourceListener> dataSourceListeners = new CopyOnWriteArrayList<DataSourceListener>();
    private static PortfolioController portfolioController;
    static BacktestEngine backtestEngine;
    private static final AlertStart alertStart = new AlertStart();
    private static final AlertEnd alertEnd = new AlertEnd();
    private static final Data data = new Data();

    /**
     * Volatile so the loaded flag set by one thread is seen by the others; the plug-in lists and
     * indexes below are plain fields that their setters replace whole.
     */
    private static volatile boolean loaded;
    /**
     * The getters return these lists and maps themselves, not copies, so anything a caller adds or
     * removes changes the shared collection.
     */
    private static List<Class<InputPlugin>> inputClasses = new ArrayList<Class<InputPlugin>>();
    private static List<Class<FunctionPlugin>> functionClasses = new ArrayList<Class<FunctionPlugin>>();
    private static List<Class<PlotPlugin>> plotClasses = new ArrayList<Class<PlotPlugin>>();
    private static Map<String, List<Method>> functionIndex = new HashMap<String, List<Method>>();
    private static Map<String, List<Method>> legacyFunctionIndex = new HashMap<String, List<Method>>();

    // the main window, under its callers' names (null until it is built)
    public static Main getMain() { return main; }
    public static Main getMainWindow() { return main; }
    public static Main getMainFrame() { return main; }
    public static Main mainFrame() { return main; }
    public static Main getInstance() { return main; }
    public static Main instance() { return main; }
    public static Main getGui() { return main; }
    public static Main getUi() { return main; }
    public static Main getView() { return main; }
    public static Main getDialogs() { return main; }
    public static Main getMainChart() { return main; }
    public static Main getController() { return main; }
    public static Main getLoader() { return main; }
    public static Main getRegistry() { return main; }
    public static Main getSession() { return main; }

    /**
     * Null while no main window exists; otherwise whatever thread the window reports as its
     * updater.
     */
    public static Thread getUpdateTask() {
        return main == null ? null : main.getUpdateThread();
    }

    /**
     * Returns the main window itself, which therefore also serves as the application adapter.
     */
    public static ApplicationAdapter getApplicationAdapter() { return main; }
    public static StockDataReader getStockDataReader() { return stockDataReader; }
    public static AlertStart getAlertStart() { return alertStart; }
    public static AlertEnd getAlertEnd() { return alertEnd; }

    // the property store, once the database is open
    public static Store getPropertyStore() { return store; }
    public static Store propertyStore() { return store; }
    public static Store getSettings() { return store; }
    public static Store getPreferences() { return store; }
    public static Store getConfig() { return store; }
    public static Store getStatusBar() { return store; }

    // the data source; the dataset store is the same object
    public static DataSource getDataSource() { return dataSource; }
    public static DataSource getDatasetStore() { return dataSource; }
    public static Data getData() { return data; }

    /**
     * The field is assigned before the listeners run, so a listener that calls getDataSource
     * during its callback already sees the new source. A null source is stored and passed on
     * unchanged, and the listeners run on the caller's thread.
     */
    static void setDataSource(DataSource source) {
        dataSource = source;
        for (DataSourceListener listener : dataSourceListeners) {
            listener.onDataSourceChanged(source);
        }
    }

    /**
     * The list is private and has no remove method, so a listener stays registered, and
     * referenced, for the life of the program.
     */
    public static void addDataSourceListener(DataSourceListener listener) {
        dataSourceListeners.add(listener);
    }

    public static PortfolioController getPortfolioController() { return portfolioController; }
    /**
     * Only getPortfolioController reads this back; getController above returns the main window,
     * not this controller.
     */
    public static void setController(PortfolioController controller) { portfolioController = controller; }

    /**
     * Keeps only the most recent engine; an earlier one is replaced.
     */
    public static void track(BacktestEngine engine) { backtestEngine = engine; }

    // plug-ins, filled once by ScriptEvaluator.loadPlugins()
    public static boolean isLoaded() { return loaded; }
    public static void setLoaded(boolean value) { loaded = value; }
    public static List<Class<InputPlugin>> getInputClasses() { return inputClasses; }
    public static void setInputClasses(List<Class<InputPlugin>> classes) { inputClasses = classes; }
    public static List<Class<FunctionPlugin>> getFunctionClasses() { return functionClasses; }
    public static void setFunctionClasses(List<Class<FunctionPlugin>> classes) { functionClasses = classes; }
    public static List<Class<PlotPlugin>> getPlotClasses() { return plotClasses; }
    public static void setPlotClasses(List<Class<PlotPlugin>> classes) { plotClasses = classes; }
    public static Map<String, List<Method>> getFunctionIndex() { return functionIndex; }
    public static void setFunctionIndex(Map<String, List<Method>> index) { functionIndex = index; }
    public static Map<String, List<Method>> getLegacyFunctionIndex() { return legacyFunctionIndex; }
    public static void setLegacyFunctionIndex(Map<String, List<Method>> index) { legacyFunctionIndex = index; }

    /** Editors share the provider the start builds in the background, so none builds its own. */
    public static boolean canCreateCompletionProvider() { return false; }
    public static CompletionProvider getCompletionProvider() { return completionProvider; }

    // switches, off in the product
    public static boolean isLicenseCheckSkipped() { return false; }
    public static boolean isDemoMode() { return false; }
    public static boolean isDevelopmentMode() { return false; }
    public static boolean isDebugEnabled() { return false; }

    /** The property store under the names its callers use. */
    public static class Store extends PropertyStore {
        public String getString(String key) { return findString(key); }
        public String get(String key) { return findString(key); }
        public String getValue(String key) { return findString(key); }
        public Integer getInteger(String key) { return readInteger(key); }

        /**
         * A missing value reads as 0, so an absent key and a stored 0 look the same. getInteger
         * instead passes through whatever readInteger returns, with no default.
         */
        public long getLong(String key) {
            Long value = readLongValue(key);
            return value == null ? 0 : value;
        }

        public void setString(String key, String value) { saveString(key, value); }
        public void putString(String key, String value) { saveString(key, value); }
        public void storeString(String key, String value) { saveString(key, value); }
        public void setValue(String key, String value) { saveString(key, value); }
        public void setProperty(String key, String value) { saveString(key, value); }
        public void put(String key, String value) { saveString(key, value); }
        public void setStatus(String key, String value) { saveString(key, value); }
        /**
         * String.valueOf stores a null value as the text "null" and any other object as its
         * toString result.
         */
        public void set(String key, Object value) { saveString(key, String.valueOf(value)); }
    }

    /** The data of the current source: its groups are kept under the provider's name. */
    public static class Data {
        /**
         * Reads the static data source on every call, so it follows setDataSource. It throws
         * NullPointerException while no source has been set.
         */
        public String getGroups() { return dataSource.getProvider(); }
    }
}
