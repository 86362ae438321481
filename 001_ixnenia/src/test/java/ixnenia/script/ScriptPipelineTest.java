/*
 * Runs scripts through the ANTLR lexer, the parser, both tree walkers and the interpreter, then
 * checks the values left in the interpreter's scope, how syntax and runtime errors are printed,
 * and how built-in functions put into AppContext's function index are matched to calls. The class
 * setup empties the plug-in lists and function indexes in AppContext and marks it loaded before
 * any test runs. Later tests put their own methods and input classes into those shared static
 * lists. Tests that check printed errors swap System.out or System.err for a buffer, restore it in
 * a finally block, and clear the static Interpreter.hasError flag, which every test shares.
 */
package ixnenia.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.SwingUtilities;

import ixnenia.AppContext;
import ixnenia.core.Dataset;
import ixnenia.inputcomponents.TextInput;
import ixnenia.plugin.FunctionPlugin;
import ixnenia.plugin.InputPlugin;
import ixnenia.plugin.PlotPlugin;
import ixnenia.ui.ScriptStrategy;

/** Lexer, parser, tree walker and evaluator together, the way the indicator and strategy code run a script. */
public class ScriptPipelineTest {

    @BeforeClass
    public static void loadPlugins() {
        // a ScriptEvaluator waits until the plug-ins are loaded; the plug-in folder's name is hidden, so none are found
        AppContext.setInputClasses(new ArrayList<Class<InputPlugin>>());
        AppContext.setFunctionClasses(new ArrayList<Class<FunctionPlugin>>());
        AppContext.setPlotClasses(new ArrayList<Class<PlotPlugin>>());
        AppContext.setFunctionIndex(new HashMap<String, List<Method>>());
        AppContext.setLegacyFunctionIndex(new HashMap<String, List<Method>>());
        // Set last, after both indexes exist, because the tests below put methods straight into
        // the map that getFunctionIndex returns.
        AppContext.setLoaded(true);
    }

    /**
     * Builds the whole pipeline for one script. The lexer feeds a TokenBuffer, and the parser,
     * given the interpreter, builds the program tree. The first walker wraps that tree as a node
     * stream, and the second walks it with the same interpreter. The interpreter is returned so a
     * test can read the variables left in its scope. A RecognitionException from program() goes on
     * to the caller.
     */
    private static Interpreter run(String script) throws RecognitionException {
        Interpreter interpreter = new Interpreter();
        TokenBuffer tokens = new TokenBuffer(new ScriptLexer(new ANTLRStringStream(script)));
        ScriptParser parser = new ScriptParser(tokens);
        parser.setInterpreter(interpreter);
        CommonTree tree = (CommonTree) parser.program().getTree();
        ScriptTreeWalker nodes = new ScriptTreeWalker(tree);
        nodes.setTokenStream(tokens);
        ScriptTreeWalker2 walker = new ScriptTreeWalker2(nodes);
        walker.setInterpreter(interpreter);
        // without scoping the variables stay in the globals and can be read after the run
        interpreter.getScope().setScoping(false);
        walker.execute();
        return interpreter;
    }

    @Test
    public void declaresComputesComparesAndBranches() throws Exception {
        // Each line of the script checks one feature, and the // notes inside the text give the
        // value the line leaves. Numbers come back as Double: 2 + 3 * 4 is 14 by precedence, and
        // (14 - 4) / 5 is 2. missing is never assigned, yet same is true because the left side of
        // || is true. b is 2, so the else branch sets r to -14. The loop adds 0+1+2+3 = 6 and
        // leaves i at 4.
        Environment values = run(
                "var a, b; dim d[3];\n"
                + "a = 2 + 3 * 4;          // 14\n"
                + "b = (a - 4) / 5;        // 2\n"
                + "big = a > 10 and b <= 2;\n"
                + "same = a == 14 || missing > 0;\n"
                + "if (b != 2) r = 1; else { r = -a; }\n"
                + "i = 0; sum = 0;\n"
                + "while (i < 4) { sum = sum + i; i++; }\n"
                + "name = \"abc\";\n").getScope();

        // getValue returns Objects, so the expected values are Double and Boolean boxes. An int 14
        // would not equal the Double 14.0.
        assertEquals(14.0, values.getValue("a"));
        assertEquals(2.0, values.getValue("b"));
        assertEquals(Boolean.TRUE, values.getValue("big"));
        assertEquals(Boolean.TRUE, values.getValue("same"));
        assertEquals(-14.0, values.getValue("r"));
        assertEquals(6.0, values.getValue("sum"));
        assertEquals(4.0, values.getValue("i"));
        assertEquals("abc", values.getValue("name"));
    }

    @Test
    public void syntaxErrorGoesToTheInterpreter() throws Exception {
        // hasError is static and may be left set by an earlier test, so it is cleared before
        // checking that this parse sets it.
        Interpreter.hasError = false;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stream flushes on every println, so the buffer holds the message before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            // Two statements, each with one error: the missing operand after + and the unclosed
            // parenthesis.
            ScriptParser parser = new ScriptParser(new TokenBuffer(new ScriptLexer(new ANTLRStringStream("x = 1 +;\ny = (2;"))));
            parser.setInterpreter(new Interpreter());
            parser.program();
            // The parser counts both errors, although only the first is printed.
            assertEquals(2, parser.getNumberOfSyntaxErrors());
        } finally {
            System.setOut(out);
        }
        // without a main window the interpreter prints the first error only
        assertEquals("line 1:7 no viable alternative at input ';'", printed.toString().trim());
        assertTrue(Interpreter.hasError);
    }

    @Test
    public void arrayElementsAreStoredAndRead() throws Exception {
        // d[1] is stored as 5 and read back in the sum, which gives 6.0.
        Environment values = run("dim d[3];\nd[1] = 5;\nx = d[1] + 1;\n").getScope();
        assertEquals(6.0, values.getValue("x"));
    }

    @Test
    public void aProcedureCallReturnsToTheCallersFrame() {
        // Works on the Environment directly, with no script. A variable is declared in a pushed
        // frame, and p is defined with an empty parameter Vector and a null body, then called.
        // outer must still be found after the call and the pop, so the call must not drop the
        // caller's variables.
        Environment scope = new Interpreter().getScope();
        scope.pushFrame();
        scope.declareInt("outer", 1);
        scope.defineProcedure("p", new Vector(), null);
        scope.callProcedure("p");
        scope.popFrame();
        assertNotNull(scope.findVariable("outer"));
    }

    @Test
    public void aRuntimeErrorIsReportedAtTheCurrentNode() throws Exception {
        Interpreter.hasError = false;
        ScriptParser parser = new ScriptParser(new TokenBuffer(new ScriptLexer(new ANTLRStringStream("\n  x = 1;"))));
        Interpreter interpreter = new Interpreter();
        parser.setInterpreter(interpreter);
        // reportError takes its position from whichever node interpreter.tree stands on, so the
        // public field is set here directly and no walker is used.
        interpreter.tree = new CommonTreeNodeStream(parser.program().getTree());
        // STATEMENTS DOWN DECLARATIONS EXPRESSIONS DOWN ASSIGN DOWN: the walker then stands on x
        for (int i = 0; i < 7; i++) {
            interpreter.tree.consume();
        }
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            interpreter.reportError("failed");
        } finally {
            System.setOut(out);
            Interpreter.hasError = false;
        }
        // x's line 2 and column 2 (the message's hidden prefix and separator are empty)
        assertEquals("22 failed", printed.toString().trim());
    }

    /**
     * Built-in functions for the array test. pack returns the array it gets as it is, and count
     * returns that array's length. A count of 3 therefore shows that pack's array was passed on.
     * An array wrapping it would count 1.
     */
    public static Double[] pack(Double[] values) {
        return values;
    }

    public static Double count(Double[] values) {
        return Double.valueOf(values.length);
    }

    @Test
    public void anArrayIsPassedToAnArrayParameterAsItIs() throws Exception {
        // Each name maps to a list of candidate methods, which is only one method per name here.
        AppContext.getFunctionIndex().put("pack", List.of(ScriptPipelineTest.class.getMethod("pack", Double[].class)));
        AppContext.getFunctionIndex().put("count", List.of(ScriptPipelineTest.class.getMethod("count", Double[].class)));
        // pack collects its three numbers into one array; count gets that array, not one wrapping it
        assertEquals(3.0, run("n = count(pack(1, 2, 3));\n").getScope().getValue("n"));
    }

    /**
     * half takes a primitive double, so the script's number has to be unboxed to reach it.
     */
    public static Double half(double value) {
        return value / 2;
    }

    public static Double tally() {
        return 0.0;
    }

    public static Double tally(Double value) {
        return value;
    }

    @Test
    public void builtinArgumentsAreMatchedToTheirParameters() throws Exception {
        AppContext.getFunctionIndex().put("half", List.of(ScriptPipelineTest.class.getMethod("half", double.class)));
        // Both tally overloads sit under one name, the parameterless one first. tally(2) has to
        // skip it and pick the Double one, which returns 2.0 and not 0.0.
        AppContext.getFunctionIndex().put("tally", List.of(ScriptPipelineTest.class.getMethod("tally"),
                ScriptPipelineTest.class.getMethod("tally", Double.class)));
        // 3 / 2 gives 1.5 for h.
        Environment values = run("h = half(3);\nt = tally(2);\n").getScope();
        // a number goes to a primitive double parameter
        assertEquals(1.5, values.getValue("h"));
        // an overload without parameters is passed over for a call with arguments
        assertEquals(2.0, values.getValue("t"));
    }

    @Test
    public void anErrorAtTheStartOfAStrategyOrDataScriptIsReportedAtTheCurrentNode() throws Exception {
        ScriptParser parser = new ScriptParser(new TokenBuffer(new ScriptLexer(new ANTLRStringStream("\n  x = 1;"))));
        parser.setInterpreter(new Interpreter());
        // Here the first walker's own node stream is consumed, because ScriptStrategy and
        // ScriptRunner read the position from their static treeStream fields.
        ScriptTreeWalker nodes = new ScriptTreeWalker(parser.program().getTree());
        // fewer than eight nodes consumed: the walker stands on x
        for (int i = 0; i < 7; i++) {
            nodes.consume();
        }
        // Both static fields point at the same stream. The finally block sets them back to null so
        // that no other test sees this stream.
        ScriptStrategy.treeStream = nodes;
        ixnenia.datapanel.ScriptRunner.treeStream = nodes;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // These two classes print to System.err, whereas Interpreter printed to System.out.
        System.setErr(new PrintStream(printed, true));
        try {
            ScriptStrategy.reportError("failed");
            ixnenia.datapanel.ScriptRunner.reportError("failed");
        } finally {
            System.setErr(err);
            ScriptStrategy.treeStream = null;
            ixnenia.datapanel.ScriptRunner.treeStream = null;
        }
        // x's line 2 and column 2, from both (the messages' hidden prefixes and separators are empty)
        assertEquals("22 failed" + System.lineSeparator() + "22 failed", printed.toString().trim());
    }

    @Test
    public void oneFilterElementIsSetOnAFilterAsLongAsTheSeries() {
        // Only the close series gets values, three of them. The test sets no filter values itself.
        Dataset dataset = new Dataset();
        for (int i = 0; i < 3; i++) {
            dataset.getClose().add(10 + i);
        }
        // Setting index 1 makes the filter as long as the close series, 3. The element at 2 reads
        // false.
        new ScriptOperators().setFilterAt(dataset, Boolean.TRUE, 1);
        assertEquals(3, dataset.getFilter().size());
        assertTrue(dataset.getFilter().get(1));
        assertFalse(dataset.getFilter().get(2));
    }

    /** An input plug-in whose constructor refuses its label. */
    public static class RefusedInput extends TextInput {
        /**
         * super runs first and the throw follows, so no instance ever reaches the caller.
         */
        public RefusedInput(String label) {
            super(label);
            throw new IllegalArgumentException(label);
        }
    }

    /**
     * Fails after ten seconds instead of hanging if making a plug-in blocks while on the event
     * thread.
     */
    @Test(timeout = 10000)
    public void inputPluginsAreMadeFromTheEventThreadToo() throws Exception {
        // The raw List lets the two test classes be added to the list of input classes. The
        // finally block removes them again.
        List inputs = AppContext.getInputClasses();
        inputs.add(TextInput.class);
        inputs.add(RefusedInput.class);
        try {
            ScriptEvaluator evaluator = new ScriptEvaluator(new Interpreter());
            Vector<Object> label = new Vector<Object>(List.of("size"));
            Object[] made = new Object[1];
            // createPlugin runs on the Swing event thread. Its result comes out through a
            // one-element array, because the lambda can only capture effectively final variables.
            SwingUtilities.invokeAndWait(() -> made[0] = evaluator.createPlugin("textinput", label));
            assertEquals("size", ((TextInput) made[0]).getLabel());
            // a constructor that throws gives no plug-in
            assertNull(evaluator.createPlugin("refusedinput", label));
        } finally {
            inputs.remove(TextInput.class);
            inputs.remove(RefusedInput.class);
        }
    }
}
