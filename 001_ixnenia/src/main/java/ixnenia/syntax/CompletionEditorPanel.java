/*
 * A Swing panel that connects an RSyntaxTextArea to autocompletion, a TickScriptTokenMaker for
 * highlighting and a ScriptParser, all built around a shared ScriptEvaluator. init must run first:
 * it stores the text area that getCode later reads, and it picks a completion provider, either its
 * own, the shared one from AppContext, or one it waits for. createCompletionProvider uses QDox to
 * turn every script method carrying a given annotation into a function completion, with parameters
 * taken from its javadoc param tags, then adds a fixed set of keyword completions. All text
 * constants come from the STRINGS table, which is filled once when the class loads.
 */
package ixnenia.syntax;

import com.thoughtworks.qdox.model.Annotation;
import com.thoughtworks.qdox.model.DocletTag;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.autocomplete.FunctionCompletion;
import org.fife.ui.autocomplete.ParameterizedCompletion;
import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Token;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.script.ScriptEvaluator;

public class CompletionEditorPanel extends JPanel {

    /**
     * Assigned in init; getCode walks its token lists, so init has to be called before getCode.
     */
    protected RSyntaxTextArea textArea;
    private TickScriptTokenMaker tokenMaker;
    private ScriptParser parser;
    private ScriptEvaluator evaluator;
    /**
     * A non-null value marks the panel as set up, so a second init call does not install
     * autocompletion, the token maker or the parser again.
     */
    protected AutoCompletion autoCompletion;
    /**
     * If a provider is already set when init runs, it is kept and neither created nor fetched from
     * AppContext.
     */
    protected CompletionProvider completionProvider;
    /**
     * Filled once by the static block below; code elsewhere in the class looks constants up only
     * by index.
     */
    private static final String[] STRINGS;

    // Text constants, decoded when the class is loaded
    static {
        // Four rows of eleven give 44 entries, indices 0 to 43; 43 is the highest index used in
        // this class.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Each entry is decoded into the same index, so a position in encoded matches the same
            // position in STRINGS.
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * XORs each character with one of five masks chosen by its position modulo 5, so the masks
     * repeat every five characters; for example, index 7 gives 7 % 5 = 2 and uses mask 99. XOR
     * undoes itself, so running the same routine twice returns the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the canonical pooled instance of each decoded string.
        return new String(chars).intern();
    }

    /**
     * Rebuilds the text from each line's token list and joins lines with "\n", so three lines give
     * two separators and no trailing newline. A line's walk stops at a null token or at the first
     * token with no text.
     */
    public String getCode() {

        StringBuilder code = new StringBuilder();
        Token token;

        for (int line = 0; line < textArea.getLineCount(); line++) {
            if (line > 0) {
                code.append("\n");
            }
            token = textArea.getTokenListForLine(line);
            while (token != null && token.text != null) {
                // Copies textCount characters starting at textOffset from the token's char array,
                // so only this token's slice is added.
                code.append(token.text, token.textOffset, token.textCount);
                token = token.getNextToken();
            }
        }
        return code.toString();
    }

    public void init(RSyntaxTextArea text, ScriptEvaluator evaluator) {

        this.textArea = text;
        this.evaluator = evaluator;

        // The panel builds its own provider only if it has none yet and AppContext allows it to
        // create one.
        if (this.completionProvider == null && AppContext.canCreateCompletionProvider()) {
            this.completionProvider = createCompletionProvider();
        }
        if (this.completionProvider == null) {
            this.completionProvider = AppContext.getCompletionProvider();
        }
        if (autoCompletion == null) {

            int waitCount = 0;

            // Polls AppContext every 500 ms until a provider appears, which blocks the calling
            // thread the whole time.
            while (completionProvider == null) {
                try {
                    Thread.sleep(500);
                    waitCount++;
                    this.completionProvider = AppContext.getCompletionProvider();

                    // wait for completion provider init
                    if (waitCount == 60) {
                        ErrorReporter.reportExceptionWithContext(new RuntimeException(), STRINGS[43], true);
                    }
                } catch (InterruptedException ex) {
                    // An interrupted sleep is only logged, and the loop keeps polling.
                    Logger.getLogger(CompletionEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
                }

            }

            autoCompletion = new AutoCompletion(completionProvider);
            autoCompletion.setParameterAssistanceEnabled(true);
            autoCompletion.install(text);
            autoCompletion.setShowDescWindow(true);

            //Syntax Highlighting
            tokenMaker = new TickScriptTokenMaker(evaluator);
            // The cast needs the text area's document to be an RSyntaxDocument.
            RSyntaxDocument syntaxDocument = (RSyntaxDocument) text.getDocument();
            syntaxDocument.setSyntaxStyle(tokenMaker);

            text.getSyntaxScheme();

            //Syntax Parser
            parser = new ScriptParser(evaluator);
            text.addParser(parser);
        }
    }

    /**
     * Static, so it can run without a panel; each call loads the scripts again through a new
     * ScriptLoader and builds a new provider.
     */
    public static CompletionProvider createCompletionProvider() {

        DefaultCompletionProvider provider = new DefaultCompletionProvider();
        provider.setParameterizedCompletionParams('(', STRINGS[28], ')');
        provider.setParameterChoicesProvider(new EmptyParameterChoicesProvider());

        ScriptLoader loader = new ScriptLoader();
        loader.loadScripts();
        com.thoughtworks.qdox.model.JavaSource[] sources = loader.getBuilder().getSources();
        for (com.thoughtworks.qdox.model.JavaSource source : sources) {
            for (com.thoughtworks.qdox.model.JavaClass cls : source.getClasses()) {
                for (com.thoughtworks.qdox.model.JavaMethod method : cls.getMethods()) {
                    Annotation[] annotations = method.getAnnotations();
                    for (Annotation annotation : annotations) {

                        // Only methods whose annotation type matches this constant become
                        // completions; a method with two matching annotations gets two entries.
                        boolean isAnnotationType = annotation.getType().getValue().equals(STRINGS[41]);
                        if (isAnnotationType) {

                            // Stays null when the method has no return type, and the completion is
                            // then built with a null type.
                            String returnType = null;
                            if (method.getReturnType() != null) {
                                returnType = method.getReturnType().getJavaClass().getName();
                            }

                            String value = getValue(annotation);
                            FunctionCompletion functionCompletion = new FunctionCompletion(provider, value, returnType);
                            functionCompletion.setShortDescription(method.getComment());

                            // A return description is set only when the tag exists and its value
                            // is not empty.
                            DocletTag returnTag = method.getTagByName(STRINGS[8]);
                            if (returnTag != null && !returnTag.getValue().isEmpty()) {
                                functionCompletion.setReturnValueDescription(returnTag.getValue());
                            }

                            List<ParameterizedCompletion.Parameter> params = new ArrayList<>();
                            DocletTag[] paramTags = method.getTagsByName(STRINGS[23]);
                            com.thoughtworks.qdox.model.JavaParameter javaParameter;
                            // Tags are paired with parameters by position, not by the name in the
                            // tag: i counts parameters already taken. Example: for (A a, Ctx c, B
                            // b), with Ctx excluded and three tags, the second tag takes c and is
                            // dropped, so only a and b get entries.
                            int i = 0;
                            for (DocletTag paramTag : paramTags) {
                                String type = "";
                                String name;
                                String description;

                                // Tags beyond the number of parameters describe none of them and
                                // are skipped.
                                boolean hasParameter = (i < method.getParameterTypes().length);
                                if (hasParameter) {
                                    javaParameter = method.getParameters()[i++];
                                    type = javaParameter.getType().getValue();

                                    // Shortens the type name to the part after the last separator
                                    if (type.contains("")) {
                                        type = type.substring(type.lastIndexOf("") + 1);
                                    }

                                    // Parameters of these types get no completion entry
                                    if (type.equals(STRINGS[7])
                                            || type.equals(STRINGS[40])
                                            || type.equals(STRINGS[3])
                                            || type.equals(STRINGS[38])
                                            || type.equals(STRINGS[33])
                                            || type.equals(STRINGS[26])
                                            || type.equals(STRINGS[16])
                                            || type.equals(STRINGS[14])
                                            || type.equals(STRINGS[37])) {
                                        // An excluded type still uses up its parameter index, so
                                        // the next tag pairs with the next parameter.
                                        continue;
                                    }
                                } else {
                                    // a tag beyond the parameters describes none of them
                                    continue;
                                }

                                // i was already advanced, so i - 1 reads the parameter that was
                                // just paired.
                                javaParameter = method.getParameters()[i - 1];
                                name = javaParameter.getName();
                                if (javaParameter.isVarArgs()) {
                                    type += STRINGS[36];
                                }
                                ParameterizedCompletion.Parameter param = new ParameterizedCompletion.Parameter(type, name);
                                // Takes the tag value as the parameter name followed by its text
                                // and drops name.length() leading characters; for example, "count
                                // the items" with name count gives " the items", leading space
                                // kept. If the value is no longer than the name, no description is
                                // set.
                                if (paramTag.getValue().length() > name.length()) {
                                    description = paramTag.getValue().substring(name.length());
                                    param.setDescription(description);
                                }
                                params.add(param);
                            }

                            functionCompletion.setParams(params);
                            provider.addCompletion(functionCompletion);
                        }
                    }
                }

            }
        }

        //Here any reserved words can be added with BasicCompletion
        provider.addCompletion(new BasicCompletion(provider, STRINGS[29], null, STRINGS[34]));
        // Each keyword entry takes its replacement text and summary from STRINGS and has no short
        // description.
        provider.addCompletion(new BasicCompletion(provider, STRINGS[1], null, STRINGS[32]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[12], null, STRINGS[39]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[31], null, STRINGS[18]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[13], null, STRINGS[27]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[21], null, STRINGS[6]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[19], null, STRINGS[5]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[24], null, STRINGS[30]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[2], null, STRINGS[20]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[10], null, STRINGS[11]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[35], null, STRINGS[42]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[9], null, STRINGS[15]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[17], null, STRINGS[4]));
        provider.addCompletion(new BasicCompletion(provider, STRINGS[25], null, STRINGS[22]));

        return provider;
    }

    private static String getValue(Annotation annotation) {

        // Reads the named annotation parameter as its source text and drops its first and last
        // characters; for example, the quoted literal "sum" becomes sum.
        String value = (String) annotation.getNamedParameter(STRINGS[0]);
        return value.substring(1, value.length() - 1);
    }

    /**
     * Overwrites value.length() characters from offset onward, so the document length stays the
     * same; for example, offset 4 with "abc" replaces characters 4 to 6. The caret is saved first
     * and put back afterwards so it does not jump to the edit.
     */
    private void replace(RSyntaxTextArea rsta, int offset, String value) {

        int position = rsta.getCaretPosition();
        rsta.replaceRange(value, offset, offset + value.length());
        rsta.setCaretPosition(position);
    }

    /**
     * Returns true on the first search string that matches, exactly or ignoring case as chosen,
     * and false when none match or none are given.
     */
    private boolean eq(boolean caseSensitive, String text, String... searchStrings) {

        for (String searchString : searchStrings) {
            if (caseSensitive) {
                if (text.equals(searchString)) {
                    return true;
                }
            } else {
                if (text.equalsIgnoreCase(searchString)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts just past token at position and skips spaces and tabs; it returns true only if the
     * first other character is expected and, when excluded is given, excluded does not start at
     * that character. Example: line "a == b", token "a" at 0, expected '=', excluded "==":
     * position goes to 2, '=' is found and "==" starts there, so it returns false.
     */
    private boolean followsWith(String line, String token, int position, char expected, String excluded) {

        position += token.length();
        for (char next : line.substring(position).toCharArray()) {
            if (next == ' ' || next == '\t') {
                position++;
            } else if (next == expected) {
                return (excluded != null) ? (line.length() <= position || !line.startsWith(excluded, position)) : true;
            } else {
                return false;
            }
        }

        // Reached when only blanks, or nothing, follow the token.
        return false;
    }
}
