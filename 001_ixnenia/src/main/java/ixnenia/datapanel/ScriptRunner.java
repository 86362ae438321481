/*
 * Compiles and runs a user script with ANTLR. compile lexes and parses the source into a tree.
 * execute passes that tree through a filter that collects input plugins into the interpreter's
 * scope, and run walks the tree against a dataset. A script with no input plugins runs at once;
 * otherwise openPanel queues a task that builds an input dialog. The static treeStream and exit
 * flags are shared by every runner, so reportError can locate the current node and stop the
 * process.
 */
package ixnenia.datapanel;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.BufferedTreeNodeStream;
import org.antlr.runtime.tree.CommonTree;

import ixnenia.core.Dataset;
import ixnenia.dao.Script;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.AppContext;
import ixnenia.inputcomponents.DialogBuilder;
import ixnenia.script.ScriptParser;
import ixnenia.script.ScriptTreeWalker;
import ixnenia.script.ScriptTreeFilter;
import ixnenia.script.ScriptTreeWalker2;
import ixnenia.script.ScriptLexer;
import ixnenia.script.Interpreter;
import ixnenia.script.ScriptEvaluator;
import ixnenia.scripting.ScriptIndicator;
import ixnenia.plugin.InputPlugin;

public class ScriptRunner {
  //~ Instance fields ----------------------------------------------------------

  private Script script;
  /**
   * Set by each execute call and read by the static reportError to find the position of the node
   * being processed; one value serves all runners.
   */
  public static BufferedTreeNodeStream treeStream;
  /**
   * When true, reportError ends the process immediately.
   */
  static Boolean exitOnError;
  /**
   * Set by reportError; compile clears it before parsing and exits through exitWithStatus if
   * parsing set it.
   */
  static Boolean exitRequested;

  //~ Static fields/initializers -----------------------------------------------

  private static final String messages[] = new String[4];

  static {
    messages[0] = ("");
    messages[1] = ("");
    messages[2] = ("");
    messages[3] = ("");
    exitOnError = false;
    exitRequested = false;
  }

  /**
   * Input plugins collected by the last execute; null until execute has run.
   */
  private List<InputPlugin> plugins;

  private CommonTree tree;
  /**
   * Its scope is shared by the parser, the filter and the walker, so plugins and state carry
   * across compile, execute and run.
   */
  private Interpreter interpreter = new Interpreter();
  /**
   * Tokens from the last compile, reused by run so the walker can map tree nodes back to source
   * text.
   */
  private CommonTokenStream tokens;

  //~ Constructors -------------------------------------------------------------

  public ScriptRunner(Script script) {
    this.script = script;
  }

  //~ Methods ------------------------------------------------------------------

  public void openPanel(JPanel dataPanel) {
    try {
      // With a null dataset, a script without input plugins runs here with no data.
      execute((Dataset) null);
    } catch (ScriptExecutionException ex) {
      if (ex.getMessage() != null) {
        AppContext.getInstance()
          .showError(
            messages[(1)],
            messages[(0)] + script.getName() + "\n" +
            ex.getMessage());
      }

      // On failure no dialog is queued; an exception without a message shows nothing.
      return;
    }

    // The dialog is built later on the event thread, after execute has filled plugins.
    SwingUtilities.invokeLater(new ScriptLaunchTask(this, this, dataPanel));
  }

  /**
   * Builds a dialog only when the runner has at least one plugin; the component is created for
   * this runner.
   */
  private void buildDialog(ScriptRunner runner, JPanel dataPanel) {
    if (runner.getPlugins()
      .size() > 0) {
      DialogBuilder dialogBuilder = new DialogBuilder();
      dialogBuilder.createComponent(this, dataPanel);

      // dialog height: 32 per input (at least 5) plus 150; not used further
      int count = runner.getPlugins()
        .size();
      // For example, 3 plugins give 150 + 32*5 = 310, and 8 give 150 + 32*8 = 406.
      int height = 150 + 32 * ((count < 5) ? 5 : count);
    }
  }

  public void execute(Dataset dataset) {
    // Recompiles on every call, so the tree and plugins always reflect the current script text.
    compile();

    // Published statically so reportError can read positions during the filter pass.
    treeStream = new ScriptTreeWalker(tree);

    ScriptTreeFilter filter = new ScriptTreeFilter(treeStream);
    filter.setScope(interpreter);

    try {
      // The filter pass lets the interpreter's scope gather the script's input plugins.
      filter.program();
    } catch (RecognitionException ex) {
    }

    ScriptEvaluator scope = (ScriptEvaluator) interpreter.getScope();
    // Copies the list so that the next compile's clear does not empty this runner's plugins.
    plugins = new ArrayList<>(scope.getInputPlugins());

    // Scripts that need input wait for the dialog; the rest run immediately.
    if (plugins.size() == 0) {
      run(dataset);
    }
  }

  public void compile() {
    // only an error reported while this script is parsed ends the run
    exitRequested = false;
    // Clearing the plugin list first stops plugins from an earlier compile being counted twice.
    try {
      ((ScriptEvaluator) interpreter.getScope()).getInputPlugins()
        .clear();

      ANTLRStringStream input = new ANTLRStringStream(
          script.getScript());

      ScriptLexer lexer = new ScriptLexer(input);
      tokens = new CommonTokenStream(lexer);

      ScriptParser parser = new ScriptParser(tokens);
      parser.setTokenStream(tokens);
      parser.setScope(interpreter);

      // Parsing may call reportError, which sets exitRequested, and the next call then ends the
      // process.
      tree = (CommonTree) parser.program()
        .getTree();
      exitWithStatus();
    } catch (RecognitionException ex) {
      // A parse failure is logged and the tree keeps its previous value.
      Logger.getLogger(ScriptIndicator.class.getName())
        .log(Level.SEVERE, null, ex);
    }
  }

  public void run(Dataset dataset) {
    try {
      // A fresh node stream over the compiled tree, so run can be repeated without rewinding.
      ScriptTreeWalker nodeStream = new ScriptTreeWalker(tree);
      nodeStream.setTokenStream(tokens);

      ScriptTreeWalker2 walker = new ScriptTreeWalker2(nodeStream);
      walker.setScope(interpreter);
      walker.setDataset(dataset);

      // The interpreter is configured before walking: stopped flag, script text as title and
      // script name as label.
      interpreter.setStopped(true);
      interpreter.setTitle(script.getScript());
      interpreter.setLabel(script.getName());

      walker.execute();
      // Plots gathered by this walk are cleared once it finishes.
      walker.getPlots()
        .clear();
    } catch (RecognitionException ex) {
      Logger.getLogger(ScriptIndicator.class.getName())
        .log(Level.SEVERE, null, ex);
    } catch (ScriptExecutionException ex) {
      if (ex.getMessage() != null) {
        AppContext.getInstance()
          .showError(
            messages[(1)],
            messages[(0)] + script.getName() + "\n" +
            ex.getMessage());
      }
    }
  }

  /**
   * Exits with status -1 only if an earlier reportError set exitRequested.
   */
  public static void exitWithStatus() {
    if (exitRequested) {
      System.exit(-1);
    }
  }

  /**
   * When a tree is being walked, prefixes the message with the line of the next node, LT(1), and
   * the column of the node at the stream's current index. It then prints the message to standard
   * error and exits at once if exitOnError is set; otherwise it only flags the exit for
   * exitWithStatus.
   */
  public static void reportError(String message) {
    if (treeStream != null) {
      message = messages[(3)] +
        Integer.toString(
          ((CommonTree) treeStream.LT(1))
          .getLine()) +
        "" +
        Integer.toString(
          ((CommonTree) treeStream.get(treeStream.index()))
          .getCharPositionInLine()) + (char) 32 + message;
    }

    System.err.println(messages[(2)] + message);

    if (exitOnError) {
      System.exit(-1);
    }

    exitRequested = true;
  }

  public List<InputPlugin> getPlugins() {
    return this.plugins;
  }

  public String getScriptName() {
    return this.script.getName();
  }

  static void launchDialog(ScriptRunner owner, ScriptRunner runner, JPanel panel) {
    owner.buildDialog(runner, panel);
  }
}
