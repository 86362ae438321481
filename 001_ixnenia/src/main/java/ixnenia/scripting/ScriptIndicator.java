/*
 * Turns a stored Script into a chart indicator. execute compiles the script text into a tree with
 * the ANTLR lexer and parser, then runs a filter pass that collects the script's input plugins.
 * Only when there are none, or debug is set, does it call process, which walks the tree with the
 * interpreter context over the chart dataset and attaches the resulting plot plugins. update walks
 * the same tree again and hands each new plot to the matching plot already on the chart. The
 * static fields treeStream, debug, failed and aborted are shared by all instances and control
 * error logging and process exit.
 */
package ixnenia.scripting;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.BufferedTreeNodeStream;
import org.antlr.runtime.tree.CommonTree;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.core.Dataset;
import ixnenia.core.IStockChart;
import ixnenia.dao.Script;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.plugin.Indicator;
import ixnenia.plugin.InputPlugin;
import ixnenia.plugin.PlotPlugin;
import ixnenia.script.Interpreter;
import ixnenia.script.ScriptEvaluator;
import ixnenia.script.ScriptLexer;
import ixnenia.script.ScriptParser;
import ixnenia.script.ScriptTreeFilter;
import ixnenia.script.ScriptTreeWalker;
import ixnenia.script.ScriptTreeWalker2;

/**
 * A script indicator class
 * @see Indicator
 * 
 */
public class ScriptIndicator extends Indicator {

    /**
     * Create a script indicator.
     * @param dataset dataset to calculate on
     * @param script script to execute
     */
    public ScriptIndicator(Dataset dataset, Script script) {
        this.script = script;
        // The dataset goes into the interpreter context created by the field initializer, which
        // runs before this constructor body.
        context.setDataset(dataset);
    }

    /**
     * Exit program if errors encountered
     */
    public static void exitOnError() {
        // Trace: outside debug, not aborted returns and aborted exits with -1; in debug, the
        // process always exits, with 1 if aborted and 0 otherwise.
        int status = aborted ? 1 : 0;
        if(!debug) {
            if(status == 0) {
                return;
            }
            status = -1;
        }
        System.exit(status);
    }

    /**
     * Log an error
     * @param error error to log.
     */
    public static void logError(String error) {
        if(!debug) {
            if(treeStream != null) {
                // During a tree walk, the message is prefixed with the line of the next node and
                // the column of the node at the current index.
                int line = ((CommonTree)treeStream.LT(1)).getLine();
                int col = ((CommonTree)treeStream.get(treeStream.index())).getCharPositionInLine();
                error = messages[0] + Integer.toString(line)
                    + ""+Integer.toString(col) + " " + error;
            }
            System.err.println(messages[1] + error);
        }
        if(!debug) {
            // Outside debug, an error while failed is true ends the process with -1; otherwise
            // aborted is set so exitOnError stops after compilation. In debug, aborted copies
            // failed.
            if(failed) {
                System.exit(-1);
                return;
            }
            aborted = true;
        } else {
            aborted = failed;
        }
    }

    /**
     * Compile script
     */
    public void compileScript() {
        // The scope must be a ScriptEvaluator or the casts fail. Its plugin list is cleared and
        // bound to this indicator before parsing, so the plugins collected afterwards belong to
        // this script alone.
        try {
            ((ScriptEvaluator)context.getScope()).getInputPlugins().clear();
            ((ScriptEvaluator)context.getScope()).setIndicator(this);

            ANTLRStringStream stream = new ANTLRStringStream(script.getScript());
            ScriptLexer lexer = new ScriptLexer(stream);
            // The token stream is kept in a field because process and update reuse it together
            // with the tree.
            tokenStream = new CommonTokenStream(lexer);
            ScriptParser parser = new ScriptParser(tokenStream);
            parser.setTokenStream(tokenStream);
            parser.setInterpreter(context);
            tree = (CommonTree) (parser.program().getTree());

            // Ends the process here if logError has marked the run aborted.
            exitOnError();

        } catch (RecognitionException ex) {
            // Parse errors are only logged; tree then keeps its previous value, which is null on a
            // first compile.
            Logger.getLogger(ScriptIndicator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * # Execute the script ( set the component list )
     * @param panel
     */
    public void execute(ChartPanel2 panel) {
        compileScript();

        // treeStream is static so that logError can report positions from this walk.
        treeStream = new ScriptTreeWalker(tree);
        ScriptTreeFilter filter = new ScriptTreeFilter(treeStream);
        filter.setScope(context);
        try {
            // Recognition errors from the filter pass are caught and dropped.
            filter.program();
        } catch (RecognitionException ex) {}

        // A copy is kept, so the next compileScript clearing the evaluator's list does not empty
        // it.
        inputComponents = new ArrayList<InputPlugin>(((ScriptEvaluator)context.getScope()).getInputPlugins());
        // Only scripts with no input plugins are processed at once, unless debug is set.
        if(debug || (inputComponents.size() == 0)) {
            process(panel);
        }
    }

    /**
     * Process and execute script.
     * @param panel
     */
    public void executeAndRefresh(ChartPanel2 panel) {
        // A ScriptExecutionException from compiling or walking shows an error dialog when it has a
        // message, and the refresh is skipped.
        try {
            execute(panel);
        } catch (ScriptExecutionException ex) {
            if(ex.getMessage() != null) {
                AppContext.getInstance().showError(messages[3], messages[2] + script.getName() + "\n" + ex.getMessage());
            }
            return;
        }

        // The refresh is queued on the Swing event thread and runs after the chart changes made by
        // process.
        ChartRefreshTask task = new ChartRefreshTask(this, this);
        SwingUtilities.invokeLater(task);
    }

    /**
     * Get script name
     * @return script name
     */
    public String getName() {
        return script.getName();
    }

    /**
     * Get indicator name
     * @return indicator name
     * @see Indicator#getIndicatorName()
     */
    @Override
    public String getIndicatorName() {
        return script.getName();
    }

    /**
     * Draw to chart
     * @return true ..
     */
    public boolean drawInChart() {
        return true;
    }

    /**
     * Get input components
     * @return input components
     * @see Indicator#getInputComponents() getInputComponents()
     */
    @Override
    public List<InputPlugin> getInputComponents() {
        return this.inputComponents;
    }

    /**
     * Process script on chart
     * @param panel
     * @see Indicator#process(ixnenia.core.IStockChart)
     */
    @Override
    public void process(IStockChart panel) {
        try {
            // A new node stream and walker are built over the stored tree on each call, reusing
            // the token stream from compileScript, so compileScript must have run first.
            ScriptTreeWalker nodeStream = new ScriptTreeWalker(tree);
            nodeStream.setTokenStream(tokenStream);
            ScriptTreeWalker2 walker = new ScriptTreeWalker2(nodeStream);
            walker.setInterpreter(context);
            walker.setDataset(panel.getDataset());

            // The context title gets the full script text and its label gets the script name
            // before the walk.
            context.setStopped(true);
            context.setTitle(script.getScript());
            context.setLabel(script.getName());
            walker.execute();
            List<PlotPlugin> plots = getPlotPlugins();
            // Outside debug, a missing plot list is created and the walker's plots are used. In
            // debug, the existing list is iterated and the method returns after the first plot,
            // skipping addIndicator.
            if(!debug) {
                if(plots == null) {
                    setPlotPlugins(new ArrayList<PlotPlugin>());
                }
                plots = walker.getPlots();
            }
            /* add plot components */
            for(PlotPlugin plugin: plots) {
                // Each plot draws itself on the panel and is recorded so that update can pair it
                // by index later.
                plugin.execute(panel);
                getPlotPlugins().add(plugin);
                if(debug) { return; }
            }

            // The indicator registers with the chart only after all plots are attached.
            panel.addIndicator(this);

            // Clearing the walker's list leaves the plugins already added to getPlotPlugins in
            // place.
            walker.getPlots().clear();

        } catch (RecognitionException ex) {
            Logger.getLogger(ScriptIndicator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ScriptExecutionException ex) {
            if(ex.getMessage() != null) {
                AppContext.getInstance().showError(messages[3], messages[2] + script.getName() + "\n" + ex.getMessage());
            }
        }
    }

    /**
     * Update scripts on chart
     * @param panel
     * @see Indicator#update(ixnenia.core.IStockChart)
     */
    @Override
    public void update(IStockChart panel) {
        try {
            ScriptTreeWalker nodeStream = new ScriptTreeWalker(tree);
            nodeStream.setTokenStream(tokenStream);
            ScriptTreeWalker2 walker = new ScriptTreeWalker2(nodeStream);
            walker.setInterpreter(context);
            walker.setDataset(panel.getDataset());

            context.setStopped(true);
            context.setTitle(script.getScript());
            context.setLabel(script.getName());
            walker.execute();

            // Computed and charted plots are paired by position up to the shorter list: with 3
            // computed and 2 charted, only indexes 0 and 1 are updated. In debug, the loop stops
            // after the first pair.
            for(int i = 0; (i < walker.getPlots().size()) && (i < getPlotPlugins().size()); i++) {
                PlotPlugin computedPlugin = walker.getPlots().get(i);
                PlotPlugin chartPlugin = getPlotPlugins().get(i);
                chartPlugin.update(panel, computedPlugin);
                if(debug) break;
            }

            walker.getPlots().clear();

        } catch (RecognitionException ex) {
            Logger.getLogger(ScriptIndicator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Get script
     * @return the script
     */
    public Script getScript() {
        return script;
    }

    /**
     * Set script
     * @param script
     */
    public void setScript(Script script) {
        this.script = script;
    }

    /**
     * Get interpreter context
     * @return the interpreter context
     */
    public Interpreter getContext() {
        return context;
    }

    /**
     * Set interpreter context
     * @param context
     */
    public void setContext(Interpreter context) {
        this.context = context;
    }

    /**
     * Get the index
     * @return the index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set the index.
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**#
     * The script
     */
    private Script script;
    /**
     * Public and static, so it is shared by every indicator; logError reads it for positions, and
     * it reflects the most recent execute.
     */
    public static BufferedTreeNodeStream treeStream;

    /**#
     * interpreter context
     */
    private Interpreter context = new Interpreter();
    /**#
     * Token stream of the compiled script.
     */
    private CommonTokenStream tokenStream;
    /**
     * A shared flag that switches error handling and plotting paths; ScriptEditorPanel can invert
     * it.
     */
    public static boolean debug = false;

    /**
     * Initialised to false in the static block. When failed is true, logError exits at once;
     * aborted makes exitOnError end the process.
     */
    static Boolean failed;
    static Boolean aborted;

    /**#
     * List of input components from this script
     */
    private List<InputPlugin> inputComponents;
    private int index;
    private CommonTree tree;
    private static final String[] messages;

    static {
        messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        failed = false;
        aborted = false;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String text) {
        // Each character is XORed with a key that cycles every five positions, and the result is
        // interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    }
