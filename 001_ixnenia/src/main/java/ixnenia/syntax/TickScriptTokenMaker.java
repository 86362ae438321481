/*
 * Splits one line of script text into RSyntaxTextArea tokens for highlighting. getTokenList cuts
 * the line with a StringTokenizer that also returns its delimiters. It then runs each piece
 * through a fixed chain of tests, where the first match picks the token type, and appends the
 * token at a running offset held in tokenOffset. A ScriptEvaluator passed to the constructor
 * supplies built-in function names, input classes and the annotated function index that
 * getWordsToHighlight turns into a TokenMap. Names assigned earlier on the same line are
 * remembered for that call and highlighted as variables afterwards.
 */
package ixnenia.syntax;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.text.Segment;

import org.fife.ui.rsyntaxtextarea.AbstractTokenMaker;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.TokenMap;

import ixnenia.annotation.Function;
import ixnenia.script.ScriptEvaluator;

public class TickScriptTokenMaker extends AbstractTokenMaker {

    protected static final String commentStart;

    /**
     * Position of the next token within text.array; adding offsetDelta turns it into a document
     * offset.
     */
    private int tokenOffset;
    private int initialTokenType;
    private boolean insideString;

    /**
     * Source of built-in names, input classes and the function index; getTokenList calls it
     * without a null check, so tokenizing needs a non-null evaluator.
     */
    private ScriptEvaluator functions;
    private String lastToken;

    // Encoded lookup strings, decoded once when the class is loaded.
    private static final String[] lookupStrings;

    static {
        commentStart = decode("");
        // Thirty-one entries, indexes 0 to 30. The tokenizer delimiters, reserved words, patterns
        // and line comment prefix below are all picked by index, so reordering this array changes
        // every lookup.
        lookupStrings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    // XOR-decodes a string with a repeating five-value key and interns the result.
    private static String decode(String encoded) {
        // Each character is XORed with the key chosen by its index modulo 5, so index 7 uses key
        // 81 and index 10 starts the cycle again at 83. Applying the same pass twice restores the
        // input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded values share one canonical instance.
        return new String(chars).intern();
    }
    
    public TickScriptTokenMaker(ScriptEvaluator functions) {
        // functions is assigned before wordsToHighlight is built because getWordsToHighlight reads
        // it and returns null while it is unset.
        this.functions = functions;
        super.wordsToHighlight = getWordsToHighlight();
    }
    
    @Override
    public void addToken(Segment segment, int start, int end, int tokenType, int startOffset) {
        super.addToken(segment, start, end, tokenType, startOffset);
    }

    /**
	 * Returns the text to place at the beginning and end of a
	 * line to "comment" it in this programming language.
	 *
	 * @return The start and end strings to add to a line to "comment"
	 *         it out.
	 */
    
    @Override
    public String[] getLineCommentStartAndEnd() {
        // Only a start string is given, with a null end, so commenting a line adds a prefix and
        // nothing at its end.
        return new String[] { lookupStrings[30], null };
    }

    /**
	 * Returns whether tokens of the specified type should have "mark
	 * occurrences" enabled for the current programming language.
	 *
	 * @param type The token type.
	 * @return Whether tokens of this type should have "mark occurrences"
	 *         enabled.
	 */
    @Override
    public boolean getMarkOccurrencesOfTokenType(int type) {
        return type == Token.IDENTIFIER || type == Token.VARIABLE;
    }

    /**
	 * Returns the words to highlight for this language.
	 *
	 * @return A <code>TokenMap</code> containing the words to highlight for
	 *         the specified language, and the token type to map to them.
	 */
    @Override
    public TokenMap getWordsToHighlight() {
        if (functions == null)
            return null;

        // The map ignores case, matching the case-insensitive keyword test in getTokenList.
        TokenMap tokenMap = new TokenMap(true);

        // Every method in the index must carry @Function, since its value is read with no null
        // check; each value maps to FUNCTION.
        for (List<Method> methods : functions.getFunctionIndex().values())
            for (Method m : methods)
                tokenMap.put(m.getAnnotation(Function.class).value(), Token.FUNCTION);

        // Add the "keywords".
        addTokens(tokenMap, Token.RESERVED_WORD, lookupStrings[13], lookupStrings[8], lookupStrings[14], lookupStrings[12], lookupStrings[7],
                lookupStrings[10], lookupStrings[4], lookupStrings[15], lookupStrings[6], lookupStrings[3], lookupStrings[2],
                lookupStrings[1], lookupStrings[5], lookupStrings[9], lookupStrings[0], lookupStrings[11]);


        return tokenMap;
    }

    private void addTokens(TokenMap tokenMap, int tokenType, String... tokens) {
        for (String token : tokens)
            tokenMap.put(token, tokenType);
    }

    public void hl(RSyntaxTextArea textArea, int start, int end, final Color color, boolean colorize) {

    }

    /**
	 * Returns the first token in the linked list of tokens generated
	 * from <code>text</code>.  This method must be implemented by
	 * subclasses so they can correctly implement syntax highlighting.
	 *
	 * @param text The text from which to get tokens.
	 * @param initialTokenType The token type we should start with.
	 * @param startOffset The offset into the document at which
	 *                    <code>text</code> starts.
	 * @return The first <code>Token</code> in a linked list representing
	 *         the syntax highlighted text.
	 */
    @Override
    public Token getTokenList(Segment text, int initialTokenType, int startOffset) {

        // Clears the tokens left from the previous call, since the maker reuses one list.
        resetTokenList();

        char[] array = text.array;
        int offset = text.offset;
        int count = text.count;
        int end = offset + count;
        // offsetDelta converts array indexes into document offsets. With startOffset 100 and
        // offset 20 it is 80, so a token starting at array index 25 is placed at 105.
        int offsetDelta = startOffset - offset;

        // Start off in the proper state.
        this.tokenOffset = offset;
        this.initialTokenType = initialTokenType;

        // code holds only the segment's slice, so indexes into code, such as charsProc, run from 0
        // while tokenOffset counts from offset.
        String code = new String(text.array).substring(offset, end);

        // charsProc is the index in code where the current token starts; escape is true while an
        // unterminated string is being joined with the tokens after it.
        int charsProc = 0;
        boolean escape = false;
        // With returnDelims true every delimiter comes back as its own one-character token, which
        // lets the whitespace and operator branches see them.
        StringTokenizer tokens = new StringTokenizer(code, lookupStrings[16], true);
        // Holds names assigned on this line only; a name assigned on an earlier line is not
        // recognised here.
        List<String> variables = new ArrayList<String>();

        String token = null;

        while (tokens.hasMoreTokens()) {
            if (escape)
                token = token + tokens.nextToken();
            else
                token = tokens.nextToken();
            
            String baseName = token;
            if (baseName.contains(""))
                baseName = token.substring(0, token.indexOf('.'));

            // Tests run in this order and the first match wins, so a built-in name counts as a
            // function only when the next non-blank character is '('. The emitted text comes from
            // getFunctionName while the span length stays that of the token.
            if (functions.isBuiltin(token) && followsWith(code, token, charsProc, '(', null)) {
                addToken(functions.getFunctionName(token).toCharArray(), 0, token.length() - 1, Token.FUNCTION, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else if (functions.hasInputClass(token) && charsProc > 0 && code.length() > charsProc + 1
                    && code.charAt(charsProc - 1) == '$') {
                // Reached only when the character before the token is '$' and more than one
                // character of code remains from the token start; the name is then tagged as a
                // markup tag name.
                addToken(token.toCharArray(), 0, token.length() - 1, Token.MARKUP_TAG_NAME, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else if (eq(false, token, lookupStrings[13], lookupStrings[8], lookupStrings[14], lookupStrings[12],
                    lookupStrings[7], lookupStrings[10], lookupStrings[4], lookupStrings[15], lookupStrings[6],
                    lookupStrings[3], lookupStrings[2], lookupStrings[1], lookupStrings[9], lookupStrings[5], lookupStrings[0], lookupStrings[11])) {
                // Keywords match ignoring case and are shown in upper case; the span keeps the
                // original token length.
                addToken(token.toUpperCase().toCharArray(), 0, token.length() - 1, Token.RESERVED_WORD, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else if (token.startsWith("") && token.endsWith("")) {
                // A complete string, possibly built from several joined pieces, becomes one token
                // and ends joining.
                addToken(token.toCharArray(), 0, token.length() - 1, Token.LITERAL_STRING_DOUBLE_QUOTE, offsetDelta + tokenOffset);
                tokenOffset += token.length();
                escape = false;
            } else if (token.startsWith("")) {
                // An unterminated string is joined with the following tokens.
                if (tokens.hasMoreElements())
                    escape = true;
                else {
                    // A string still open at the end of the line is emitted as it stands.
                    addToken(token.toCharArray(), 0, token.length() - 1, Token.LITERAL_STRING_DOUBLE_QUOTE, offsetDelta + tokenOffset);
                    tokenOffset += token.length();
                    escape = false;
                }
            } else if (token.equals("") && code.length() > charsProc + 1 && code.charAt(charsProc + 1) == '/') {
                // Everything from charsProc to the end of the line becomes one end-of-line comment
                // token. tokenOffset jumps past it and the loop stops, so nothing after it is
                // classified.
                addToken(code.toCharArray(), charsProc, code.length() - 1, Token.COMMENT_EOL, offsetDelta + tokenOffset);
                tokenOffset += code.length() - charsProc;
                break;
            } else if (token.matches(lookupStrings[28]) && followsWith(code, token, charsProc, '=', lookupStrings[26])) {
                // A name matching the pattern and followed by '=' that does not begin the excluded
                // string is an assignment. It is recorded so that later uses on this line are
                // highlighted too.
                variables.add(token);
                addToken(token.toCharArray(), 0, token.length() - 1, Token.VARIABLE, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else if (variables.contains(baseName)) {
                // Matching uses baseName, the part before the first '.', so a member access such
                // as name.field is found by its variable name.
                addToken(token.toCharArray(), 0, token.length() - 1, Token.VARIABLE, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else if (eq(false, token, lookupStrings[24], lookupStrings[27], lookupStrings[29], lookupStrings[23], lookupStrings[17], lookupStrings[19], lookupStrings[20], lookupStrings[21], lookupStrings[22])) {
                // Listed words match ignoring case and are shown in lower case.
                addToken(token.toLowerCase().toCharArray(), 0, token.length() - 1, Token.IDENTIFIER, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else if (token.matches(lookupStrings[25])) {
                // Both number patterns give the same token type.
                addToken(token.toCharArray(), 0, token.length() - 1, Token.LITERAL_NUMBER_DECIMAL_INT, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else if (token.matches(lookupStrings[18])) {
                addToken(token.toCharArray(), 0, token.length() - 1, Token.LITERAL_NUMBER_DECIMAL_INT, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else if (eq(true, token, " ", "\t", "", "",
                    "", "", "", "", "", "", "", "\n", "", "", "")) {
                addToken(token.toCharArray(), 0, token.length() - 1, Token.WHITESPACE, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else if (eq(true, token, "", "", "", "", "", "", "", "")) {
                addToken(token.toCharArray(), 0, token.length() - 1, Token.OPERATOR, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            } else {
                // Anything unmatched falls back to a plain identifier.
                addToken(token.toCharArray(), 0, token.length() - 1, Token.IDENTIFIER, offsetDelta + tokenOffset);
                tokenOffset += token.length();
            }

            // While pieces are being joined, charsProc stays at the string's start. The joined
            // token's full length is added once it is emitted, keeping charsProc in line with
            // code.
            if (!escape)
                charsProc = charsProc + token.length();
        }

        // Ends the list without carrying a multi-line state into the next line.
        addNullToken();

        // Return the first token in our linked list.
        return firstToken;
    }
    
    /**
     * Returns true on the first word equal to token, compared exactly or ignoring case according
     * to caseSensitive; an empty word list gives false.
     */
    private boolean eq(boolean caseSensitive, String token, String... words) {

        for(String word : words)
            if(caseSensitive) {
                if(token.equals(word))
                    return true;
            } else if(token.equalsIgnoreCase(word))
                return true;

        return false;
    }

    /**
     * Checks whether the first non-blank character after word, which starts at offset in code, is
     * expected. Spaces and tabs are skipped; any other character, or reaching the end of code,
     * gives false.
     */
    private boolean followsWith(String code, String word, int offset, char expected, String excluded) {
        int position = offset + word.length();
        String sub = code.substring(offset + word.length());
        
        char[] subChars = sub.toCharArray();
        for(char c : subChars)
            if(c == ' ' || c == '\t')
                position++;
            else if(c == expected) {
                if(excluded == null)
                    return true;
                else {
                    if(code.length() > position) {
                        // excluded is tested at the index of the expected character itself, so it
                        // can reject a longer operator that begins with it. Example: with code "x
                        // = 5", word "x" and offset 0, position becomes 2 after the space, the '='
                        // matches, and excluded is compared from index 2.
                        return !code.startsWith(excluded, position);
                    } else return true;
                }
            } else return false;

        return false;
    }
}
