package ixnenia.script;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.TokenSource;

/**
 * Token stream between ScriptLexer and ScriptParser.
 */
public class TokenBuffer extends CommonTokenStream {

    public TokenBuffer(TokenSource source) {
        super(source);
    }
}
