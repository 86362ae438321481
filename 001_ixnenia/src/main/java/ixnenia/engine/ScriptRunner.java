/*
 * Compiles one script's text into a syntax tree and runs it against a dataset. compile must run
 * first. It lexes and parses the text with ANTLR, hands the parser the runner's Interpreter, and
 * keeps the token stream and tree that execute later feeds to the two tree walkers. reportError
 * prints to standard error and either ends the JVM or sets the failed flag that exit checks. Both
 * flags are static, so every runner shares them.
 */
package ixnenia.engine;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.BufferedTreeNodeStream;
import org.antlr.runtime.tree.CommonTree;

import ixnenia.AppContext;
import ixnenia.core.Dataset;
import ixnenia.dao.Script;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.plugin.InputPlugin;
import ixnenia.script.Interpreter;
import ixnenia.script.ScriptLexer;
import ixnenia.script.ScriptParser;
import ixnenia.script.ScriptTreeWalker;
import ixnenia.script.ScriptTreeWalker2;

public class ScriptRunner {

    /**
     * This single instance goes to the parser in compile and to the walker in execute, and execute
     * also sets its title and label.
     */
    private Interpreter context = new Interpreter();
    /**
     * compile assigns this field and execute reads it, so calling execute before compile hands the
     * walker a null tree.
     */
    private CommonTree tree;
    private CommonTokenStream tokens;
    /**
     * reportError adds a line and column to its message only when this field is non-null.
     */
    public BufferedTreeNodeStream treeStream;
    private Script script;
    /**
     * When set to true, the parser will exit upon the first error. Otherwise, it will continue
     * executing and provide a list of all syntax errors that occurred.
     */
    static Boolean exitOnError;
    /**
     * Because this field is static, one runner's recorded error affects the exit check of every
     * runner until compile resets it.
     */
    static Boolean failed;
    private List<InputPlugin> plugins;

    public ScriptRunner(Script script) {
        this.script = script;

    }

    /**
     * Ends the whole JVM with status -1 when failed is set, and otherwise returns. The static
     * block gives failed an initial value, so unboxing it here starts from false.
     */
    public void exit() {
        if (failed) {
            System.exit(-1);
        }
    }

    public void reportError(String message) {
        if (treeStream != null) {
            // Prefixes the message with the line number of the next tree node and the column of
            // the node at the current stream index.
            message = strings[1] + Integer.toString(((CommonTree) treeStream.LT(1)).getLine()) + ""
                + Integer.toString(((CommonTree) treeStream.get(treeStream.index())).getCharPositionInLine()) + " " + message;
        }
        System.err.println(strings[0] + message);

        // After class loading exitOnError is false, so the error is only recorded, and the next
        // call to exit decides whether the process ends.
        if (exitOnError) {
            System.exit(-1);
        } else {
            failed = true;
        }
    }

    public void compile() {
        // only an error reported while this script is parsed ends the run
        failed = false;
        try {
            // The script text flows through the lexer into a buffered token stream, which the
            // parser reads.
            ANTLRStringStream input = new ANTLRStringStream(script.getScript());

            ScriptLexer lexer = new ScriptLexer(input);

            tokens = new CommonTokenStream(lexer);

            ScriptParser parser = new ScriptParser(tokens);
            parser.setTokenStream(tokens);

            parser.setContext(context);
            // The tree from the parse result is kept for execute, together with the token stream
            // assigned above.
            tree = (CommonTree) parser.parse().getTree();
            // Called after parsing so that a recorded error ends the process before the tree is
            // used.
            exit();

        } catch (RecognitionException e) {
            Logger.getLogger(ScriptRunner.class.getName()).log(Level.SEVERE, null, e);
            // Parser recognition errors are logged and then rethrown as an unchecked
            // ScriptExecutionException that keeps the message.
            throw new ScriptExecutionException(e.getMessage());
        }

    }

    public String getName() {
        return script.getName();
    }

    public void execute(final Dataset dataset, int sincePeriod) {
        try {
            // A new walker pair is built on each call from the saved tree and tokens, so one
            // compiled script can run repeatedly on different datasets.
            ScriptTreeWalker nodeStream = new ScriptTreeWalker(tree);
            nodeStream.setTokenStream(tokens);
            ScriptTreeWalker2 walker = new ScriptTreeWalker2(nodeStream);
            walker.setContext(context);
            walker.setDataset(dataset);
            // Before the walk starts, the title receives the full script text and the label
            // receives the script name.
            context.setTitle(script.getScript());
            context.setLabel(script.getName());
            walker.execute();
        } catch (ScriptExecutionException e) {
            // Only exceptions that carry a message produce an error dialog. Every exception is
            // rethrown to the caller either way.
            if (e.getMessage() != null) {
                AppContext.getMainWindow().showError(strings[3], strings[2] + script.getName() + "\n" + e.getMessage());
            }
            throw e;
        } catch (RecognitionException e) {
            Logger.getLogger(ScriptRunner.class.getName()).log(Level.SEVERE, null, e);
            throw new ScriptExecutionException(e.getMessage());
        }

    }

    /**
     * @return the rule
     */
    public Script getRule() {
        return script;
    }

    /**
     * @param rule the rule to set
     */
    public void setRule(Script rule) {
        this.script = rule;
    }

    /**
     * @return the context
     */
    public Interpreter getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Interpreter context) {
        this.context = context;
    }
    private static final String[] strings;
    // message texts are stored XOR-encoded
    static {
        String[] encoded = { "", "", "", "" };
        String[] s = new String[encoded.length];
        // Uses the same per-character XOR with a five-position key cycle as in RuleSettings.
        // strings[0] prefixes every printed error, strings[1] leads the position text, and
        // strings[2] and strings[3] build the dialog text.
        for (int i = 0; i < encoded.length; i++) {
            char[] data = encoded[i].toCharArray();
            for (int offset = 0; offset < data.length; offset++) {
                char c2;
                switch (offset % 5) {
                case 0: {
                    c2 = 'w';
                    break;
                }
                case 1: {
                    c2 = 'Q';
                    break;
                }
                case 2: {
                    c2 = '\u001a';
                    break;
                }
                case 3: {
                    c2 = 'D';
                    break;
                }
                default: {
                    c2 = 'T';
                    break;
                }
                }
                data[offset] = (char) (data[offset] ^ c2);
            }
            s[i] = new String(data).intern();
        }
        strings = s;
        // By default errors are recorded rather than ending the run at the first one. These
        // assignments also give both Boolean flags values, so exit and reportError never unbox
        // null.
        ScriptRunner.exitOnError = false;
        ScriptRunner.failed = false;
    }
}
