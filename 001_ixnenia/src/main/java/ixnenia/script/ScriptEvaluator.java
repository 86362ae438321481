/*
 * Connects an interpreter's variable reads, writes and function calls to the current dataset, a
 * host of script operators and the loaded plugins. The static loadPlugins step finds the input,
 * function and plot plugin classes, indexes their @Function methods by lower-case name and
 * publishes everything to AppContext; each evaluator's constructor waits until AppContext reports
 * loading done and then reads those lists and indexes. setValue, setElement, getValue and
 * getElement send a fixed set of reserved names to host operators or dataset series, and pass
 * every other name to the Environment base. callBuiltin looks a name up in the function index,
 * then the legacy plot index, then tries to construct an input plugin, inserts context objects and
 * converts arguments before invoking the first overload that fits. execute must supply the host
 * before setValue stores anything other than input plugins.
 */
package ixnenia.script;

import com.sosnoski.util.array.ArrayBase;
import com.sosnoski.util.array.DoubleArray;

import java.awt.Color;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.annotation.Function;
import ixnenia.core.AlertEnd;
import ixnenia.core.AlertStart;
import ixnenia.core.ApplicationAdapter;
import ixnenia.core.Dataset;
import ixnenia.core.FunctionID;
import ixnenia.core.IStockChart;
import ixnenia.core.StockDataReader;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.plugin.FunctionPlugin;
import ixnenia.plugin.IDrawAdapter;
import ixnenia.plugin.Indicator;
import ixnenia.plugin.InputPlugin;
import ixnenia.plugin.PlotPlugin;
import ixnenia.plugin.ScreenerPlugin;
import ixnenia.plugins.PluginLoader;

public class ScriptEvaluator extends Environment {

    private Logger logger = Logger.getLogger(ScriptEvaluator.class.getName());
    /**
     * Operator target set by execute and returned by getNode. While it is null, setValue stores
     * only InputPlugin values, and setElement cannot serve reserved names because it calls the
     * host directly.
     */
    private ScriptOperators host;
    /**
     * The constructor always replaces these three lists with the ones held in AppContext, so the
     * empty lists created here never outlive construction.
     */
    private List<Class<FunctionPlugin>> functionClasses = new ArrayList<Class<FunctionPlugin>>();
    private List<Class<PlotPlugin>> plotClasses = new ArrayList<Class<PlotPlugin>>();
    private List<Class<InputPlugin>> inputClasses = new ArrayList<Class<InputPlugin>>();
    /**
     * Each plot plugin that callBuiltin instantiates is appended here before its method runs. In
     * this class only setPlotPlugins replaces the list.
     */
    private List<PlotPlugin> plotPlugins = new ArrayList<PlotPlugin>();
    private List<InputPlugin> inputPlugins = new ArrayList<InputPlugin>();
    /**
     * Maps a lower-case function name to its overloads, in the order indexFunctions found them.
     * The legacy index has the same shape but is built from the plot classes.
     */
    private Map<String, List<Method>> functionIndex = new HashMap<String, List<Method>>();
    private Map<String, List<Method>> legacyFunctionIndex = new HashMap<String, List<Method>>();
    /**
     * Result slot for createPlugin. It is cleared before each construction and read back once the
     * construction task has run.
     */
    private InputPlugin fCurrentInput;
    /**
     * Instance of the class named by strings[24]. callBuiltin creates it on first use and then
     * reuses it for every later call to that class.
     */
    private ScreenerPlugin screenerPlugin;
    /**
     * Value inserted for method parameters of type Indicator. It is set only through setIndicator.
     */
    private Indicator indicator;
    /**
     * Counter passed to every FunctionID parameter. The same object is inserted each time, after
     * its id has been incremented; init resets it to 0.
     */
    private FunctionID functionId = new FunctionID();
    /**
     * Table holding the reserved names, colour names, class name and message fragments used below.
     * The static initializer fills it once.
     */
    private static final String[] strings;

    static {
        // Fills all 49 slots in order. On each outer pass the decoding loop turns _raw into
        // result, and the switch, keyed on the mask saved for that pass, stores result at _index
        // and then moves _index and _mask on by one. Mask -1 writes slot 0 and mask k writes slot
        // k+1. Mask 47 writes slot 48, assigns the finished array to strings and leaves the loop,
        // so the static field is assigned exactly once.
        String[] values = new String[49];
        int _index = 0;
        String _raw = "";
        int _mask = -1;
        L1:
        while (true) {
            int __mask = _mask;
            char[] tmpCharArray = _raw.toCharArray();
            int n = tmpCharArray.length;
            int i = 0;
            // every character is XOR-ed with a key that repeats every five positions
            while (i < n) {
                char c = tmpCharArray[i];
                int m;
                switch (i % 5) {
                    case 0:
                        m = 2;
                        break;
                    case 1:
                        m = 87;
                        break;
                    case 2:
                        m = 60;
                        break;
                    case 3:
                        m = 107;
                        break;
                    default:
                        m = 43;
                }
                tmpCharArray[i] = (char) (c ^ m);
                i = i + 1;
            }
            // Interning makes equal decoded entries the same instance.
            String result = new String(tmpCharArray).intern();

            switch (__mask) {
                case -1:
                    values[_index] = result;
                    _index = 1;
                    _raw = "";
                    _mask = 0;
                    continue L1;
                case 0:
                    values[_index] = result;
                    _index = 2;
                    _raw = "";
                    _mask = 1;
                    continue L1;
                case 1:
                    values[_index] = result;
                    _index = 3;
                    _raw = "";
                    _mask = 2;
                    continue L1;
                case 2:
                    values[_index] = result;
                    _index = 4;
                    _raw = "";
                    _mask = 3;
                    continue L1;
                case 3:
                    values[_index] = result;
                    _index = 5;
                    _raw = "";
                    _mask = 4;
                    continue L1;
                case 4:
                    values[_index] = result;
                    _index = 6;
                    _raw = "";
                    _mask = 5;
                    continue L1;
                case 5:
                    values[_index] = result;
                    _index = 7;
                    _raw = "";
                    _mask = 6;
                    continue L1;
                case 6:
                    values[_index] = result;
                    _index = 8;
                    _raw = "";
                    _mask = 7;
                    continue L1;
                case 7:
                    values[_index] = result;
                    _index = 9;
                    _raw = "";
                    _mask = 8;
                    continue L1;
                case 8:
                    values[_index] = result;
                    _index = 10;
                    _raw = "";
                    _mask = 9;
                    continue L1;
                case 9:
                    values[_index] = result;
                    _index = 11;
                    _raw = "";
                    _mask = 10;
                    continue L1;
                case 10:
                    values[_index] = result;
                    _index = 12;
                    _raw = "";
                    _mask = 11;
                    continue L1;
                case 11:
                    values[_index] = result;
                    _index = 13;
                    _raw = "";
                    _mask = 12;
                    continue L1;
                case 12:
                    values[_index] = result;
                    _index = 14;
                    _raw = "";
                    _mask = 13;
                    continue L1;
                case 13:
                    values[_index] = result;
                    _index = 15;
                    _raw = "";
                    _mask = 14;
                    continue L1;
                case 14:
                    values[_index] = result;
                    _index = 16;
                    _raw = "";
                    _mask = 15;
                    continue L1;
                case 15:
                    values[_index] = result;
                    _index = 17;
                    _raw = "";
                    _mask = 16;
                    continue L1;
                case 16:
                    values[_index] = result;
                    _index = 18;
                    _raw = "";
                    _mask = 17;
                    continue L1;
                case 17:
                    values[_index] = result;
                    _index = 19;
                    _raw = "";
                    _mask = 18;
                    continue L1;
                case 18:
                    values[_index] = result;
                    _index = 20;
                    _raw = "";
                    _mask = 19;
                    continue L1;
                case 19:
                    values[_index] = result;
                    _index = 21;
                    _raw = "";
                    _mask = 20;
                    continue L1;
                case 20:
                    values[_index] = result;
                    _index = 22;
                    _raw = "";
                    _mask = 21;
                    continue L1;
                case 21:
                    values[_index] = result;
                    _index = 23;
                    _raw = "";
                    _mask = 22;
                    continue L1;
                case 22:
                    values[_index] = result;
                    _index = 24;
                    _raw = "";
                    _mask = 23;
                    continue L1;
                case 23:
                    values[_index] = result;
                    _index = 25;
                    _raw = "";
                    _mask = 24;
                    continue L1;
                case 24:
                    values[_index] = result;
                    _index = 26;
                    _raw = "";
                    _mask = 25;
                    continue L1;
                case 25:
                    values[_index] = result;
                    _index = 27;
                    _raw = "";
                    _mask = 26;
                    continue L1;
                case 26:
                    values[_index] = result;
                    _index = 28;
                    _raw = "";
                    _mask = 27;
                    continue L1;
                case 27:
                    values[_index] = result;
                    _index = 29;
                    _raw = "";
                    _mask = 28;
                    continue L1;
                case 28:
                    values[_index] = result;
                    _index = 30;
                    _raw = "";
                    _mask = 29;
                    continue L1;
                case 29:
                    values[_index] = result;
                    _index = 31;
                    _raw = "";
                    _mask = 30;
                    continue L1;
                case 30:
                    values[_index] = result;
                    _index = 32;
                    _raw = "";
                    _mask = 31;
                    continue L1;
                case 31:
                    values[_index] = result;
                    _index = 33;
                    _raw = "";
                    _mask = 32;
                    continue L1;
                case 32:
                    values[_index] = result;
                    _index = 34;
                    _raw = "";
                    _mask = 33;
                    continue L1;
                case 33:
                    values[_index] = result;
                    _index = 35;
                    _raw = "";
                    _mask = 34;
                    continue L1;
                case 34:
                    values[_index] = result;
                    _index = 36;
                    _raw = "";
                    _mask = 35;
                    continue L1;
                case 35:
                    values[_index] = result;
                    _index = 37;
                    _raw = "";
                    _mask = 36;
                    continue L1;
                case 36:
                    values[_index] = result;
                    _index = 38;
                    _raw = "";
                    _mask = 37;
                    continue L1;
                case 37:
                    values[_index] = result;
                    _index = 39;
                    _raw = "";
                    _mask = 38;
                    continue L1;
                case 38:
                    values[_index] = result;
                    _index = 40;
                    _raw = "";
                    _mask = 39;
                    continue L1;
                case 39:
                    values[_index] = result;
                    _index = 41;
                    _raw = "";
                    _mask = 40;
                    continue L1;
                case 40:
                    values[_index] = result;
                    _index = 42;
                    _raw = "";
                    _mask = 41;
                    continue L1;
                case 41:
                    values[_index] = result;
                    _index = 43;
                    _raw = "";
                    _mask = 42;
                    continue L1;
                case 42:
                    values[_index] = result;
                    _index = 44;
                    _raw = "";
                    _mask = 43;
                    continue L1;
                case 43:
                    values[_index] = result;
                    _index = 45;
                    _raw = "";
                    _mask = 44;
                    continue L1;
                case 44:
                    values[_index] = result;
                    _index = 46;
                    _raw = "";
                    _mask = 45;
                    continue L1;
                case 45:
                    values[_index] = result;
                    _index = 47;
                    _raw = "";
                    _mask = 46;
                    continue L1;
                case 46:
                    values[_index] = result;
                    _index = 48;
                    _raw = "";
                    _mask = 47;
                    continue L1;
                // Final pass: its slot is index 48, the last one of the 49-element array.
                case 47:
                    values[_index] = result;
                    strings = values;
                    break L1;
            }
        }
    }


    /**
     * Polls AppContext every 500 ms until loading is marked done, so a construction blocks for as
     * long as that flag stays false. An interrupt is logged and the polling goes on.
     */
    public ScriptEvaluator(Interpreter interpreter) {
        super(interpreter);
        while (!AppContext.isLoaded()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                Logger.getLogger(ScriptEvaluator.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Reads the class lists and indexes that loadPlugins published. hasInputClass,
        // createPlugin, isBuiltin, getFunctionName and callBuiltin all depend on them.
        inputClasses = AppContext.getInputClasses();
        functionClasses = AppContext.getFunctionClasses();
        plotClasses = AppContext.getPlotClasses();
        // If either read throws, the stack trace is printed and the fields that were not yet
        // assigned keep their empty maps. If only the second read fails, the function index is
        // filled and the legacy index stays empty.
        try {
            functionIndex = AppContext.getFunctionIndex();
            legacyFunctionIndex = AppContext.getLegacyFunctionIndex();
        } catch (Throwable thrown) {
            thrown.printStackTrace();
        }
    }

    /**
     * Does nothing once AppContext reports loading done. Otherwise it stores the three discovered
     * class lists, builds both indexes from the lists it reads back, and sets the flag last.
     * Setting the flag last means a constructor waiting on it proceeds only after both indexes
     * exist.
     */
    public static void loadPlugins() {
        boolean loaded = AppContext.isLoaded();
        if (loaded) {
            return;
        }
        AppContext.setInputClasses(PluginLoader.findInputPlugins());
        AppContext.setFunctionClasses(PluginLoader.findFunctionPlugins());
        AppContext.setPlotClasses(PluginLoader.findPlotPlugins());
        AppContext.setFunctionIndex(indexFunctions(AppContext.getFunctionClasses()));
        // Plot classes feed the legacy index, so callBuiltin treats any name found only there as a
        // plot call.
        AppContext.setLegacyFunctionIndex(indexFunctions(AppContext.getPlotClasses()));
        loaded = true;
        AppContext.setLoaded(loaded);
    }

    /**
     * Static access to the private result slot, so other classes in this package can record a
     * constructed input plugin. It returns the value it stored.
     */
    static InputPlugin setCurrentInputOf(ScriptEvaluator evaluator, InputPlugin value) {
        evaluator.fCurrentInput = value;
        return value;
    }

    /**
     * Static read of the result slot; createPlugin reads the same field after construction.
     */
    static InputPlugin getCurrentInputOf(ScriptEvaluator evaluator) {
        return evaluator.fCurrentInput;
    }

    /**
     * Raw-typed view of the same list that getInputPlugins returns.
     */
    static List getInputPluginsOf(ScriptEvaluator evaluator) {
        return evaluator.inputPlugins;
    }

    /** Groups the annotated methods of the given classes by their lower-case function name. */
    private static Map<String, List<Method>> indexFunctions(List classes) {
        Map<String, List<Method>> index = new HashMap<String, List<Method>>();
        // The raw list type lets the same routine index both function classes and plot classes.
        for (Object pluginClass : classes) {
            Method[] methods = ((Class) pluginClass).getMethods();
            for (Method method : methods) {
                Function function = method.getAnnotation(Function.class);
                if (function != null) {
                    if (!index.containsKey(function.value().toLowerCase())) {
                        List<Method> overloads = new ArrayList<Method>();
                        overloads.add(method);
                        index.put(function.value().toLowerCase(), overloads);
                    } else {
                        index.get(function.value().toLowerCase()).add(method);
                    }
                }
            }
        }
        return index;
    }

    /**
     * Only records the host. The assignment routing in setValue and the writes in setElement use
     * it later.
     */
    @Override
    public void execute(ScriptOperators host) {
        this.host = host;
    }

    @Override
    public void setValue(String name, Object value) {
        // An input plugin learns its variable name before it is stored, and it is stored even when
        // no host has been set.
        if (value instanceof InputPlugin) {
            ((InputPlugin) value).setVar(name);
            super.setValue(name, value);
        } else if (this.host != null) {
            if (name.equalsIgnoreCase(strings[10])) {
                this.host.applyScore(this.interpreter.getDataset(), value);
            } else if (name.equalsIgnoreCase(strings[15])) {
                this.host.applyFilter(this.interpreter.getDataset(), value);
            } else if (name.equalsIgnoreCase(strings[5])) {
                this.host.applyBuy(this.interpreter.getDataset(), value);
            } else if (name.equalsIgnoreCase(strings[13])) {
                this.host.applySell(this.interpreter.getDataset(), value);
            } else if (name.equalsIgnoreCase(strings[4])) {
                this.host.applyShortSell(this.interpreter.getDataset(), value);
            } else if (name.equalsIgnoreCase(strings[6])) {
                this.host.applyCover(this.interpreter.getDataset(), value);
            } else if (name.equalsIgnoreCase(strings[47])) {
                if (!(value instanceof Double)) {
                    throw new ScriptExecutionException(strings[48]);
                }
                this.host.applyTrailStop(this.interpreter.getDataset(), (Double) value);
            } else if (name.equalsIgnoreCase(strings[44])) {
                if (!(value instanceof Double)) {
                    throw new ScriptExecutionException(strings[45]);
                }
                this.host.applySellAfter(this.interpreter.getDataset(), (Double) value);
            } else if (this.matchesAny(name, strings[12], strings[11], strings[7], strings[8], strings[14])) {
                throw new ScriptExecutionException(strings[41] + name + strings[38] + name + strings[40]);
            } else if (name.equalsIgnoreCase(strings[3])) {
                super.setValue(strings[3], value);
            } else if (name.equalsIgnoreCase(strings[43])) {
                super.setValue(strings[43], value);
            } else {
                super.setValue(name, value);
            }
        }
        // In the failed state every assignment is also echoed as a black message. ArrayBase values
        // are shown through debug() instead of their default string form.
        if (this.isFailed()) {
            if (value instanceof ArrayBase) {
                value = ((ArrayBase) value).debug();
            }
            this.writeMessage(name + strings[46] + value, Color.BLACK);
        }
    }

    /**
     * Writes one bar of a reserved series at offset.intValue(), which truncates, so an offset of
     * 3.9 writes bar 3. Other names go to the base with the original Double offset.
     */
    @Override
    public void setElement(String name, Object value, Double offset) {
        try {
            if (name.equalsIgnoreCase(strings[10])) {
                // The score series takes any Number as a double. A non-Number raises
                // ClassCastException, which is turned into the score-specific message below.
                this.host.setScoreAt(this.interpreter.getDataset(), Double.valueOf(((Number) value).doubleValue()), offset.intValue());
            } else if (name.equalsIgnoreCase(strings[15])) {
                // Signal series need a boolean, and toBoolean also accepts the numbers 0 and 1.
                this.host.setFilterAt(this.interpreter.getDataset(), this.toBoolean(value), offset.intValue());
            } else if (name.equalsIgnoreCase(strings[5])) {
                this.host.setBuyAt(this.interpreter.getDataset(), this.toBoolean(value), offset.intValue());
            } else if (name.equalsIgnoreCase(strings[13])) {
                this.host.setSellAt(this.interpreter.getDataset(), this.toBoolean(value), offset.intValue());
            } else if (name.equalsIgnoreCase(strings[4])) {
                this.host.setShortSellAt(this.interpreter.getDataset(), this.toBoolean(value), offset.intValue());
            } else if (name.equalsIgnoreCase(strings[6])) {
                this.host.setCoverAt(this.interpreter.getDataset(), this.toBoolean(value), offset.intValue());
            } else if (name.equalsIgnoreCase(strings[3])) {
                super.setElement(strings[3], value, offset);
            } else if (this.matchesAny(name, strings[12], strings[11], strings[7], strings[8], strings[14])) {
                throw new ScriptExecutionException(strings[41] + name + strings[38] + name + strings[40]);
            } else {
                super.setElement(name, value, offset);
            }
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            throw new ScriptExecutionException(strings[9] + offset);
        } catch (ClassCastException classCastException) {
            if (name.equalsIgnoreCase(strings[10])) {
                throw new ScriptExecutionException(value.getClass().getSimpleName() + strings[37]);
            }
            throw new ScriptExecutionException(value.getClass().getSimpleName() + strings[39]);
        }
    }

    /**
     * Case-insensitive membership test that stops at the first match. With no candidates the
     * result is false.
     */
    private boolean matchesAny(String name, String ... names) {
        int n = 0;
        int count = names.length;
        while (true) {
            if (n >= count) return false;
            String candidate = names[n];
            if (name.equalsIgnoreCase(candidate)) break;
            ++n;
        }
        return true;
    }

    /**
     * Booleans pass through unchanged. A Number converts only when it equals 0.0 or 1.0 exactly,
     * so 0.5 or 2.0 fail with the same message as a String or any other type.
     */
    private Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // only 0 and 1 are accepted as numeric booleans
            if (d == 0.0) {
                return false;
            }
            if (d == 1.0) {
                return true;
            }
        }
        throw new ScriptExecutionException(value.getClass().getSimpleName() + strings[39]);
    }

    /**
     * Reserved names resolve only while the interpreter has a dataset. Without one, every name,
     * reserved or not, goes to the base lookup.
     */
    @Override
    public Object getValue(String name) {
        if (this.interpreter.getDataset() != null) {
            if (name.equalsIgnoreCase(strings[8])) {
                return this.interpreter.getDataset().getClose();
            }
            if (name.equalsIgnoreCase(strings[15])) {
                return this.interpreter.getDataset().getFilter();
            }
            if (name.equalsIgnoreCase(strings[12])) {
                return this.interpreter.getDataset().getOpen();
            }
            if (name.equalsIgnoreCase(strings[11])) {
                return this.interpreter.getDataset().getHigh();
            }
            if (name.equalsIgnoreCase(strings[7])) {
                return this.interpreter.getDataset().getLow();
            }
            if (name.equalsIgnoreCase(strings[14])) {
                return this.interpreter.getDataset().getVolume();
            }
            if (name.equalsIgnoreCase(strings[10])) {
                return this.interpreter.getDataset().getScore();
            }
            if (name.equalsIgnoreCase(strings[42])) {
                // The bar count is the size of the close series, boxed as a Double; 250 bars give
                // 250.0, so scripts use it like any other number.
                return (double) this.interpreter.getDataset().getClose().size();
            }
            if (name.equalsIgnoreCase(strings[5])) {
                return this.interpreter.getDataset().getBuy();
            }
            if (name.equalsIgnoreCase(strings[13])) {
                return this.interpreter.getDataset().getSell();
            }
            if (name.equalsIgnoreCase(strings[4])) {
                return this.interpreter.getDataset().getShortSell();
            }
            if (name.equalsIgnoreCase(strings[6])) {
                return this.interpreter.getDataset().getCover();
            }
            if (name.equalsIgnoreCase(strings[3])) {
                return super.getValue(strings[3]);
            }
            if (name.equalsIgnoreCase(strings[43])) {
                return super.getValue(strings[43]);
            }
        }
        // A stored input plugin is replaced by its getInput() result, so scripts see the plugin's
        // data rather than the plugin itself.
        Object value = super.getValue(name);
        if (value instanceof InputPlugin) {
            value = ((InputPlugin) value).getInput();
        }
        return value;
    }

    @Override
    public Object getElement(String name, Double offset) {
        // The cast truncates toward zero: 2.7 reads bar 2 and -0.5 reads bar 0.
        int index = (int) offset.doubleValue();
        // Only lookups inside this block have index errors rewritten as script errors. The base
        // lookup at the end runs outside the try, so its exceptions propagate unchanged.
        try {
            if (this.interpreter.getDataset() != null) {
                if (name.equalsIgnoreCase(strings[8])) {
                    return this.interpreter.getDataset().getClose()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[12])) {
                    return this.interpreter.getDataset().getOpen()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[11])) {
                    return this.interpreter.getDataset().getHigh()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[7])) {
                    return this.interpreter.getDataset().getLow()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[14])) {
                    return this.interpreter.getDataset().getVolume()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[10])) {
                    return this.interpreter.getDataset().getScore()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[15])) {
                    return this.interpreter.getDataset().getFilter()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[5])) {
                    return this.interpreter.getDataset().getBuy()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[13])) {
                    return this.interpreter.getDataset().getSell()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[4])) {
                    return this.interpreter.getDataset().getShortSell()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[6])) {
                    return this.interpreter.getDataset().getCover()
                            .get(index);
                }
                if (name.equalsIgnoreCase(strings[3])) {
                    // The table's own spelling is used here so any case of the name reaches the
                    // same stored variable that setValue wrote.
                    return super.getElement(strings[3], offset);
                }
            }
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            throw new ScriptExecutionException(strings[9] + index);
        }
        // Reached for non-reserved names and for every name when there is no dataset. The original
        // Double offset is passed on.
        return super.getElement(name, offset);
    }

    @Override
    public boolean isBuiltin(String name) {
        boolean found = false;
        String key = name.toLowerCase();
        found = this.getFunctionIndex().containsKey(key);
        if (!found) {
            found = this.getLegacyFunctionIndex().containsKey(key);
            if (!found) {
                return false;
            }
        }
        found = true;
        return found;
    }

    /**
     * Returns the spelling written in the annotation of the first overload, preferring the
     * function index over the legacy one. Call it only for names where isBuiltin is true, because
     * an unknown name has no list to read.
     */
    public String getFunctionName(String name) {
        String key = name.toLowerCase();
        if (this.getFunctionIndex().containsKey(key)) {
            return this.getFunctionIndex().get(key).get(0).getAnnotation(Function.class)
                    .value();
        }
        return this.getLegacyFunctionIndex().get(key).get(0).getAnnotation(Function.class)
                .value();
    }

    /**
     * Compares lower-cased simple class names, so a class named MovingAvg matches "movingavg" and
     * "MOVINGAVG" alike.
     */
    public boolean hasInputClass(String name) {
        String key = name.toLowerCase();
        for (Class cls : this.inputClasses) {
            if (cls.getSimpleName().toLowerCase().equals(key)) return true;
        }
        return false;
    }

    /**
     * The name is compared with lower-cased simple class names without being lowered here, so it
     * must already be lower case, as it is when callBuiltin passes it. Only the first class whose
     * name matches is tried.
     */
    public Object createPlugin(String name, Vector arguments) {
        try {
            for (Class clazz : this.inputClasses) {
                if (!clazz.getSimpleName().toLowerCase().equals(name)) continue;
                ArrayList constructorArguments = new ArrayList();
                int position = 0;
                Class[] parameterTypes = null;
                Constructor constructor = null;
                // pick the first constructor whose parameters fit the given arguments
                for (Constructor candidate : clazz.getConstructors()) {
                    position = 0;
                    boolean mismatch = false;
                    // A parameter fits only if its type is exactly the argument's runtime class,
                    // or if it is an array whose component type is exactly that class. Supertypes
                    // and primitives never fit, and running out of arguments rejects the
                    // constructor. Arguments beyond the last parameter are not checked, so a
                    // no-argument constructor listed first fits any argument list.
                    for (Class type : candidate.getParameterTypes()) {
                        if (arguments.size() > position) {
                            Object argument = arguments.get(position++);
                            if (type != argument.getClass()
                                    && (!type.isArray() || type.getComponentType() != argument.getClass())) {
                                mismatch = true;
                            }
                        } else {
                            mismatch = true;
                        }
                    }
                    if (!mismatch) {
                        parameterTypes = candidate.getParameterTypes();
                        constructor = candidate;
                        break;
                    }
                }
                // The RuntimeException thrown here is not an IllegalArgumentException, so it
                // escapes the handler below and reaches the caller.
                if (parameterTypes == null) {
                    throw new RuntimeException(strings[0]);
                }
                position = 0;
                // Builds the real argument list. For a constructor (Double, Double[]) called with
                // [1.0, 2.0, 3.0], 1.0 is passed as is and the array parameter receives a Double[]
                // holding 2.0 and 3.0.
                for (Class type : parameterTypes) {
                    if (arguments.get(position).getClass().equals(type)) {
                        constructorArguments.add(arguments.get(position++));
                    } else if (type.isArray()) {
                        // the remaining arguments are collected into the array parameter
                        Object[] rest = (Object[]) Array.newInstance(type.getComponentType(), arguments.size() - position);
                        for (int k = position; k < arguments.size(); k++) {
                            rest[k - position] = arguments.get(k);
                        }
                        constructorArguments.add(rest);
                        break;
                    }
                }
                this.fCurrentInput = null;
                ConstructorTask task = new ConstructorTask(this, constructor, constructorArguments);
                // the task stores the created plugin in fCurrentInput, which stays null when the constructor fails
                if (SwingUtilities.isEventDispatchThread()) {
                    task.run();
                } else {
                    try {
                        SwingUtilities.invokeAndWait(task);
                    } catch (InterruptedException | InvocationTargetException ex) {
                        Logger.getLogger(ScriptEvaluator.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                return this.fCurrentInput;
            }
            // No input class has this name.
            return null;
        } catch (IllegalArgumentException ex) {
            // The log entry names the plugin and the number of arguments, and the caller receives
            // null instead of an exception.
            String message = strings[1] + name + "\n" + strings[2] + arguments.size();
            this.logger.log(Level.SEVERE, message, ex);
            return null;
        }
    }

    @Override
    public Object callBuiltin(String functionName, Vector arguments) throws ScriptExecutionException {
        try {
            // Lookup order is the function index first, then the legacy plot index, then
            // input-plugin construction.
            String name = functionName.toLowerCase();
            List<Method> methods = this.getFunctionIndex().get(name);
            boolean plot = false;
            if (methods == null) {
                methods = this.getLegacyFunctionIndex().get(name);
                if (methods == null) {
                    return this.createPlugin(name, arguments);
                }
                plot = true;
            }
            // While the interpreter is not stopped, plot functions return null without touching
            // their arguments. They run only when isStopped() is true.
            if (plot && !this.interpreter.isStopped()) {
                return null;
            }
            for (Method method : methods) {
                int position = 0;
                // Each overload works on its own copy of the script arguments, so the insertions
                // and conversions made for a rejected overload do not affect the next one.
                Vector callArguments = new Vector(arguments);
                Class[] parameterTypes = method.getParameterTypes();
                // context objects are inserted at the position of their parameter
                for (Class type : parameterTypes) {
                    if (type == Dataset.class) {
                        callArguments.insertElementAt(this.interpreter.getDataset(), position);
                    }
                    if (type == Indicator.class) {
                        callArguments.insertElementAt(this.getIndicator(), position);
                    }
                    if (type == AlertStart.class) {
                        callArguments.insertElementAt(AppContext.getAlertStart(), position);
                    }
                    if (type == AlertEnd.class) {
                        callArguments.insertElementAt(AppContext.getAlertEnd(), position);
                    }
                    if (type == FunctionID.class) {
                        // After init, the first FunctionID parameter in a run sees id 1 and the
                        // next sees 2. The counter also advances for overloads that are rejected
                        // later.
                        this.functionId.setId(this.functionId.getId() + 1);
                        callArguments.insertElementAt(this.functionId, position);
                    }
                    if (type == ApplicationAdapter.class) {
                        callArguments.insertElementAt(AppContext.getApplicationAdapter(), position);
                    }
                    if (type == StockDataReader.class) {
                        callArguments.insertElementAt(AppContext.getStockDataReader(), position);
                    }
                    // Without an indicator nothing is inserted for IStockChart, and the arity
                    // check below then decides whether the overload still fits.
                    if (type == IStockChart.class && this.interpreter.getIndicator() != null) {
                        callArguments.insertElementAt(this.interpreter.getIndicator().getStockChart(), position);
                    }
                    if (type == IDrawAdapter.class) {
                        callArguments.insertElementAt(this.interpreter.getIndicator(), position);
                    }
                    // The position advances for every parameter, inserted or not, so script
                    // arguments line up with the remaining parameters. A method (Dataset, Double)
                    // called with [14.0] gets [dataset, 14.0].
                    position++;
                }
                // Counts must match unless the last parameter is an array, which can take any
                // number of trailing values. A method (Dataset, Double) called with two script
                // arguments gets 3 values for 2 parameters, so it is skipped; if it is the last
                // overload, the user sees an error and the call fails.
                if (parameterTypes.length != callArguments.size()
                        && (parameterTypes.length == 0 || !parameterTypes[parameterTypes.length - 1].isArray())) {
                    if (!method.equals(methods.get(methods.size() - 1))) {
                        continue;
                    }
                    Function function = method.getAnnotation(Function.class);
                    AppContext.getApplicationAdapter().showError(strings[36], strings[31] + function.value() + strings[16] + arguments);
                    throw new ScriptExecutionException();
                }
                position = 0;
                boolean rejected = false;
                for (int index = 0; index < parameterTypes.length; index++) {
                    Class type = parameterTypes[index];
                    if (callArguments.size() <= position) {
                        // a missing trailing argument becomes an empty array
                        callArguments.insertElementAt(Array.newInstance(type.getComponentType(), 0), position);
                        break;
                    }
                    Object argument = callArguments.get(position);
                    // A null argument stops the whole call, with no further overloads tried. The
                    // error names its 1-based position, so the third value is reported as 3.
                    if (argument == null) {
                        Function function = method.getAnnotation(Function.class);
                        AppContext.getApplicationAdapter().showError(strings[36], strings[28] + (position + 1) + strings[35] + function.value() + strings[25]);
                        return null;
                    }
                    Class argumentType = argument.getClass();
                    if (type.isArray() && !argumentType.isArray()) {
                        // the remaining arguments are collected into the array parameter
                        Object packed = Array.newInstance(type.getComponentType(), callArguments.size() - position);
                        callArguments.insertElementAt(packed, position);
                        Iterator iterator = callArguments.iterator();
                        for (int skipped = 0; skipped <= position; skipped++) {
                            iterator.next();
                        }
                        int offset = 0;
                        while (iterator.hasNext()) {
                            Array.set(packed, offset, iterator.next());
                            iterator.remove();
                            offset++;
                        }
                        argumentType = packed.getClass();
                    }
                    // An argument that is already assignable is kept unchanged.
                    if (type.isAssignableFrom(argumentType)) {
                        position++;
                        continue;
                    }
                    // intValue truncates, so a Double of 2.7 becomes 2 for an int parameter.
                    if ((argumentType == Double.class || argumentType == Integer.class || argumentType == Long.class)
                            && (type == int.class || type == Integer.class)) {
                        Object value = callArguments.remove(position);
                        callArguments.insertElementAt(((Number) value).intValue(), position);
                        position++;
                        continue;
                    }
                    // A Double or Long fits a long parameter, but an Integer does not, so it falls
                    // through to the later checks.
                    if ((argumentType == Double.class || argumentType == Long.class)
                            && (type == long.class || type == Long.class)) {
                        Object value = callArguments.remove(position);
                        callArguments.insertElementAt(((Number) value).longValue(), position);
                        position++;
                        continue;
                    }
                    if ((argumentType == Double.class || argumentType == Long.class || argumentType == Integer.class)
                            && (type == double.class || type == Double.class)) {
                        Object value = callArguments.remove(position);
                        callArguments.insertElementAt(((Number) value).doubleValue(), position);
                        position++;
                        continue;
                    }
                    // For a DoubleArray parameter, a String is treated as a variable name and
                    // resolved through getValue of the interpreter's scope. That means reserved
                    // names resolve to dataset series too.
                    if (type == DoubleArray.class && argumentType == String.class) {
                        String variable = (String) callArguments.remove(position);
                        callArguments.insertElementAt((DoubleArray) ((ScriptEvaluator) this.interpreter.getScope()).getValue(variable), position);
                        position++;
                        continue;
                    }
                    // Thirteen colour names are matched case-insensitively. An unknown name
                    // inserts null instead of failing the call.
                    if (type == Color.class && argumentType == String.class) {
                        String colorName = (String) callArguments.remove(position);
                        Color color = null;
                        if (colorName.equalsIgnoreCase(strings[21])) {
                            color = Color.BLACK;
                        } else if (colorName.equalsIgnoreCase(strings[33])) {
                            color = Color.BLUE;
                        } else if (colorName.equalsIgnoreCase(strings[32])) {
                            color = Color.CYAN;
                        } else if (colorName.equalsIgnoreCase(strings[29])) {
                            color = Color.DARK_GRAY;
                        } else if (colorName.equalsIgnoreCase(strings[22])) {
                            color = Color.GRAY;
                        } else if (colorName.equalsIgnoreCase(strings[17])) {
                            color = Color.GREEN;
                        } else if (colorName.equalsIgnoreCase(strings[27])) {
                            color = Color.LIGHT_GRAY;
                        } else if (colorName.equalsIgnoreCase(strings[23])) {
                            color = Color.MAGENTA;
                        } else if (colorName.equalsIgnoreCase(strings[30])) {
                            color = Color.ORANGE;
                        } else if (colorName.equalsIgnoreCase(strings[18])) {
                            color = Color.PINK;
                        } else if (colorName.equalsIgnoreCase(strings[20])) {
                            color = Color.RED;
                        } else if (colorName.equalsIgnoreCase(strings[34])) {
                            color = Color.WHITE;
                        } else if (colorName.equalsIgnoreCase(strings[19])) {
                            color = Color.YELLOW;
                        }
                        callArguments.insertElementAt(color, position);
                        position++;
                        continue;
                    }
                    // an argument does not fit: try the next overload, fail on the last one
                    if (!method.equals(methods.get(methods.size() - 1))) {
                        rejected = true;
                        break;
                    }
                    Function function = method.getAnnotation(Function.class);
                    // In debug mode the mismatch is only logged, otherwise it is shown to the
                    // user; in both cases the call fails.
                    if (AppContext.isDebugEnabled()) {
                        this.logger.log(Level.SEVERE, strings[26] + function.value() + strings[16] + arguments);
                    } else {
                        AppContext.getApplicationAdapter().showError(strings[36], strings[31] + function.value() + strings[16] + arguments);
                    }
                    throw new ScriptExecutionException();
                }
                // An argument that could not be converted sends the loop to the next overload.
                if (rejected) {
                    continue;
                }
                if (plot) {
                    // Each plot call creates a fresh instance through the no-argument constructor
                    // and records it in plotPlugins before invoking. When the interpreter is not
                    // stopped, the loop moves on without invoking anything.
                    if (this.interpreter.isStopped()) {
                        try {
                            PlotPlugin plotPlugin = (PlotPlugin) method.getDeclaringClass().newInstance();
                            this.plotPlugins.add(plotPlugin);
                            return method.invoke(plotPlugin, callArguments.toArray());
                        } catch (InstantiationException ex) {
                            Logger.getLogger(ScriptEvaluator.class.getName()).log(Level.SEVERE, null, ex);
                            return null;
                        } catch (IllegalAccessException ex) {
                            Logger.getLogger(ScriptEvaluator.class.getName()).log(Level.SEVERE, null, ex);
                            return null;
                        }
                    }
                    continue;
                }
                // Static methods are invoked with no instance.
                if (Modifier.isStatic(method.getModifiers())) {
                    return method.invoke(null, callArguments.toArray());
                }
                try {
                    // For the screener class, one kept instance is used. The method's own return
                    // value is discarded, and the screener itself is returned to the script.
                    if (method.getDeclaringClass().getName().equals(strings[24])) {
                        // the screener instance is kept between calls
                        if (this.getScreenerPlugin() == null) {
                            this.setScreenerPlugin((ScreenerPlugin) method.getDeclaringClass().newInstance());
                        }
                        method.invoke(this.getScreenerPlugin(), callArguments.toArray());
                        return this.getScreenerPlugin();
                    }
                    // Every other class gets a new instance per call through its no-argument
                    // constructor, so no state carries between calls.
                    Object instance = method.getDeclaringClass().newInstance();
                    return method.invoke(instance, callArguments.toArray());
                } catch (InstantiationException ex) {
                    Logger.getLogger(ScriptEvaluator.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                } catch (InvocationTargetException invocationTargetException) {
                    // A script error raised inside a plugin reaches the interpreter unwrapped. Any
                    // other cause is reported and rethrown, and the outer handler then logs it and
                    // returns null.
                    if (invocationTargetException.getCause() instanceof ScriptExecutionException) {
                        throw (ScriptExecutionException) invocationTargetException.getCause();
                    }
                    ErrorReporter.report(invocationTargetException);
                    throw invocationTargetException;
                }
            }
            // Every overload was skipped, whether for a mismatch, a failed instantiation or a plot
            // call made while running.
            return null;
        } catch (IllegalAccessException illegalAccessException) {
            Logger.getLogger(ScriptEvaluator.class.getName()).log(Level.SEVERE, null, illegalAccessException);
            return null;
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.getLogger(ScriptEvaluator.class.getName()).log(Level.SEVERE, null, illegalArgumentException);
            return null;
        } catch (InvocationTargetException invocationTargetException) {
            Logger.getLogger(ScriptEvaluator.class.getName()).log(Level.SEVERE, null, invocationTargetException);
            return null;
        }
    }

    public List<PlotPlugin> getPlotPlugins() {
        return this.plotPlugins;
    }

    /**
     * Replaces the list that callBuiltin appends newly created plot plugins to.
     */
    public void setPlotPlugins(List<PlotPlugin> plotPlugins) {
        this.plotPlugins = plotPlugins;
    }

    public List<InputPlugin> getInputPlugins() {
        return this.inputPlugins;
    }

    public ScreenerPlugin getScreenerPlugin() {
        return this.screenerPlugin;
    }

    /**
     * Setting null makes the next screener call create a new instance.
     */
    public void setScreenerPlugin(ScreenerPlugin screener) {
        this.screenerPlugin = screener;
    }

    public Indicator getIndicator() {
        return this.indicator;
    }

    /**
     * The value given here is what callBuiltin inserts for Indicator parameters.
     */
    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public ScriptOperators getNode() {
        return this.host;
    }

    @Override
    public void init() {
        this.functionId.setId(0);
    }

    public Map<String, List<Method>> getFunctionIndex() {
        return this.functionIndex;
    }

    /**
     * Replaces the map that isBuiltin, getFunctionName and callBuiltin consult; keys are expected
     * in lower case.
     */
    public void setFunctionIndex(Map<String, List<Method>> functionIndex) {
        this.functionIndex = functionIndex;
    }

    public Map<String, List<Method>> getLegacyFunctionIndex() {
        return this.legacyFunctionIndex;
    }

    /**
     * Entries here are treated as plot functions by callBuiltin.
     */
    public void setLegacyFunctionIndex(Map<String, List<Method>> legacyFunctionIndex) {
        this.legacyFunctionIndex = legacyFunctionIndex;
    }
}
