/*
 * Holds the state that one script run shares: the active Environment, created as a ScriptEvaluator
 * bound to this interpreter, two datasets, a drawing adapter used for series reads and appends,
 * the output pane, and title and label strings. Error reporting uses static flags, so it spans all
 * instances. The first error is prefixed with the position of the next tree node and goes to the
 * console or the main window in red. After that, later errors are dropped or the process exits.
 * Several methods only alias others.
 */
package ixnenia.script;

import java.awt.Color;

import javax.swing.JTextPane;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;

import ixnenia.AppContext;
import ixnenia.Main;
import ixnenia.core.Dataset;
import ixnenia.exceptions.ScriptExecutionException;

public class Interpreter {
    public static void main(String[] args) throws Exception {
    }

    /**
     * When set, reportError reads its next node for the line and column.
     */
    public CommonTreeNodeStream tree;
    protected Environment scope = new ScriptEvaluator(this);
    private Dataset dataset;
    private Dataset benchmark;
    private boolean stopped;
    private JTextPane outputPane;
    public ixnenia.chartmouse.ScriptDrawAdapter indicator;
    private String title;
    private String label;

    public Dataset getDataset() {
      return dataset;
    }

    public void setDataset(Dataset dataset) { 
      this.dataset = dataset;
    }

    public Dataset getBenchmark() {
      return benchmark;
    }

    public void setBenchmark(Dataset benchmark) { 
      this.benchmark = benchmark;
    }

    public boolean isStopped() { 
      return stopped;
    }

    public void setStopped(boolean stopped) { 
      this.stopped = stopped;
    }

    /**
     * Writes the stopped flag.
     */
    public void setForceRefresh(boolean forceRefresh) {
      setStopped(forceRefresh);
    }

    public Environment getScope() {
      return scope;
    }

    public void setScope(Environment scope) { 
       this.scope = scope;
    }

    public void setEvaluator(Environment evaluator) {
       setScope(evaluator);
    }

    public Environment getConsole() {
       return getScope();
    }

    /**
     * Reads the indicator's time series at index, and throws a ScriptExecutionException naming the
     * index when no indicator is set.
     */
    public Double getPrice(int index) {
        if (indicator == null) {
          throw new ScriptExecutionException(messages[2] + index + messages[1]);
        }
        return indicator.getTimeAt(index);
    }

    public Double getVolume(int index) {
        // Same guard as getPrice, but it reads the value series instead.
        if (indicator == null) throw new ScriptExecutionException(messages[3] + index + messages[1]);
        return indicator.getValueAt(index);
    }

    /**
     * Appends to the indicator's time series; the indicator must already be set.
     */
    public void pushValue(Double value) {
        indicator.addTime(value);
    }

    public void pushExtra(Double value) {
        indicator.addValue(value);
    }

    public void setIndicator(ixnenia.chartmouse.ScriptDrawAdapter indicator) {
        this.indicator = indicator;
    }

    public ixnenia.chartmouse.ScriptDrawAdapter getIndicator() {
        return indicator;
    }

    public JTextPane getOutputPane() {
        return outputPane;
    }

    public void setOutputPane(JTextPane outputPane) {
        this.outputPane = outputPane;
    }

    /**
     * These flags are shared by every instance, set false in the static block, and unboxed in
     * reportError and exit.
     */
    static Boolean exitOnError;
    static Boolean hasError;

    public void reportError(String message) {
        // only the first error is reported
        if (hasError) {
            return;
        }
        if (tree != null) {
            CommonTree node = (CommonTree) tree.LT(1);
            // Line and column come from the node at lookahead 1 and are concatenated into the
            // prefix.
            message = messages[0] + Integer.toString(node.getLine()) + "" + Integer.toString(node.getCharPositionInLine()) + " " + message;
        }
        Main main = AppContext.getMain();
        // With no main window, the message goes to standard output; otherwise it is written in
        // red.
        if (main == null)
            System.out.println(message);
        else {
            main = AppContext.getMain();
            main.writeMessage(message, Color.RED);
        }
        // With exitOnError true, the first error ends the process with status -1; otherwise only
        // hasError is set.
        if (!exitOnError) {
            hasError = true;
        }
        else System.exit(-1);
    }

    public static void exit() {
        // Ends the process with status -1 only when an error has been recorded.
        if (!hasError) {
            return;
        }
        System.exit(-1);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * This and the next three methods alias title and label under other names.
     */
    public void setScript(String script) {
        setTitle(script);
    }

    public void setOutput(String output) {
        setLabel(output);
    }

    public String getScriptSource() {
        return getTitle();
    }

    public String getScriptName() {
        return getLabel();
    }
    private static final String messages[] = new String[] {
            "",
            "",
            "",
            ""
    };
    static {
        exitOnError = false;
        hasError = false;
    }
    
}
