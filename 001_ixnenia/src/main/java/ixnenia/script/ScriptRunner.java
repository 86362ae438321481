/*
 * A standalone entry point that reads the script at scriptFile, tokenizes it with ScriptLexer and
 * runs ScriptParser's parse rule. Recognition errors print a stack trace, while read failures
 * propagate out of main. The result of parsing is not used.
 */
package ixnenia.script;

import org.antlr.runtime.ANTLRFileStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

public class ScriptRunner {
    private static final String scriptFile = "";

    public static void main(String[] args) throws Exception {
        ANTLRFileStream input             = new ANTLRFileStream(scriptFile);
        ScriptLexer lexer                 = new ScriptLexer(input);
        CommonTokenStream tokens          = new CommonTokenStream(lexer);
        ScriptParser parser               = new ScriptParser(tokens);

        try {
            parser.parse();
        }
        catch (RecognitionException ex) {
            ex.printStackTrace();
        }

    }
}
