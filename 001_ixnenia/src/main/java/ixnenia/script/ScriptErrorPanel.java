/*
 * Swing panel that shows script text in a read-only pane with one button below, and marks an error
 * location in red underlined text. The three highlight methods take a parser token, a tree node or
 * a tree-walk start node. Each splits source on newlines and adds up line lengths, plus one per
 * newline, until it reaches the token's line. It then adds the column and hands the resulting
 * document range to highlightRange. setSource must be called before any highlight method, and the
 * layout specs and button label come from a string table built once when the class loads.
 */
package ixnenia.script;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class ScriptErrorPanel extends JPanel {
    // Decodes the string table.
    static {
        String[] decoded = new String[7];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Each outer pass starts from the state in next. The first pass, with next at -1, falls to
        // the default case and writes index 0. Every numbered case writes the current index and
        // moves index and next on by one, until case 5 writes index 6 and leaves.
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int ready;
            if (length == 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            // Alternates between transforming one character and checking whether pos has reached
            // the end, so each character is transformed once before the string is stored; an empty
            // buffer is stored straight away.
            while (true) {
                if (ready == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key for each character cycles through five values chosen by its
                        // position modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 64;
                                break;
                            case 1:
                                key = 49;
                                break;
                            case 2:
                                key = 110;
                                break;
                            case 3:
                                key = 19;
                                break;
                            default:
                                key = 5;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    ready = 1;
                    continue;
                }
                if (limit <= pos) {
                    // Interning lets equal table entries share one String instance.
                    String plain = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = plain;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = plain;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = plain;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = plain;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = plain;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[index] = plain;
                            // The shared field is assigned only here, after all seven entries are
                            // filled, so readers never see a partly built table.
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = plain;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                ready = 0;
            }
        }
    }

    /**
     * The highlight methods read source, so setSource has to run before any of them.
     */
    public ScriptErrorPanel() {
        initComponents();
    }

    /**
     * Keeps the raw text, which the highlight methods scan to turn a token's line and column into
     * a document offset.
     */
    public void setSource(String text) {
        source = text;
        editor.setText(text);
    }

    public void highlightToken(ExprResult expression) {
        boolean control = ScriptParser.controlFlag;
        Scanner lines = new Scanner(source).useDelimiter("\n");
        int offset = 0;
        int lineNumber = 0;
        CommonToken token = (CommonToken) expression.getStart();
        while(lines.hasNext()) {
            String line = lines.next();
            lineNumber++;
            int left = token.getLine();
            int right = lineNumber;
            if(!control) {
                if(left == right) {
                    int start = offset + token.getCharPositionInLine();
                    String text = start + token.getText();
                    int length;
                    if(!control) {
                        if(text == null) {
                            length = 1;
                        } else {
                            // The highlight spans the token's own text, so a three-character
                            // identifier gets a three-character underline.
                            text = token.getText();
                            length = text.length();
                        }
                    } else {
                        length = text.length();
                    }
                    // Stops at the first matching line; if no line carries the token's line
                    // number, nothing is highlighted.
                    highlightRange(start, start + length, true);
                    return;
                }
                // left and right are reused as the two terms of the next offset: the offset so
                // far, and this line's length plus its newline.
                left = offset;
                right = line.length() + 1;
            }
            offset = left + right;
            if(control)
                break;
        }
    }

    /**
     * Uses the same line scan as highlightToken, driven by a tree node's line and column. The
     * width comes from the node token's stop and start indexes, so a token covering input
     * characters 10 to 14 gives a width of 5.
     */
    public void highlightTree(CommonTree tree) {
        boolean control = ScriptParser.controlFlag;
        Scanner lines = new Scanner(source).useDelimiter("\n");
        int offset = 0;
        for(int lineNumber = 0; lines.hasNext();) {
            String line = lines.next();
            lineNumber++;
            int left = tree.getLine();
            int right = lineNumber;
            if(!control) {
                if(left == right) {
                    int start = offset + tree.getToken().getCharPositionInLine();
                    CommonToken token = (CommonToken) tree.getToken();
                    // Start and stop indexes are inclusive character positions in the input, hence
                    // the + 1.
                    int end = start + (token.getStopIndex() - token.getStartIndex() + 1);
                    highlightRange(start, end, true);
                    return;
                }
                left = offset;
                right = line.length() + 1;
            }
            offset = left + right;
            if(control)
                break;
        }

    }

    /**
     * Finds the start node of a tree-walk result, cast to CommonTree, with the same line scan. The
     * width again comes from the node token's inclusive start and stop indexes.
     */
    public void highlightNode(TreeWalkResult variable) {
        boolean control = ScriptParser.controlFlag;
        Scanner lines = new Scanner(source).useDelimiter("\n");
        int offset = 0;
        int lineNumber = 0;
        CommonTree node = (CommonTree) variable.getStart();
        while(lines.hasNext()) {
            String line = lines.next();
            lineNumber++;
            int left = node.getToken().getLine();
            int right = lineNumber;
            if(!control) {
                if(left == right) {
                    int start = offset + node.getToken().getCharPositionInLine();
                    CommonToken token = (CommonToken) ((CommonTree) variable.getStart()).getToken();
                    highlightRange(start, start + (token.getStopIndex() - token.getStartIndex() + 1), true);
                    return;
                }
                left = offset;
                right = line.length() + 1;
            }
            offset = left + right;
            if(control)
                break;
        }
    }

    /**
     * Colours the characters from start up to but not including end in red, underlined. The
     * underline style is added with the red style as its parent, so it carries both attributes.
     * Passing false to setCharacterAttributes merges them into the text's existing attributes
     * instead of replacing them.
     */
    public void highlightRange(int start, int end, boolean flag) {
        Style style = editor.getStyledDocument().addStyle(strings[6], null);
        StyleConstants.setForeground(style, Color.red);
        Style underlineStyle = editor.getStyledDocument().addStyle(strings[5], style);
        StyleConstants.setUnderline(underlineStyle, true);
        editor.getStyledDocument().setCharacterAttributes(start, end - start, underlineStyle, false);
    }

    /**
     * The panel must sit inside a JDialog, because the root pane's parent is cast to one;
     * disposing it closes the window.
     */
    private void closeDialog() {
        ((JDialog) getRootPane().getParent()).dispose();
    }

    /**
     * Builds a one-column form. The read-only editor sits in a scroll pane in row 1, and a
     * right-aligned button panel sits in row 3. Its button's listener routes back through dismiss.
     * Column and row specs and the button label come from the strings table.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        editor = new JTextPane();
        buttonPanel = new JPanel();
        closeButton = new JButton();
        CellConstraints cc = new CellConstraints();
        setBorder(Borders.DLU7_BORDER);
        setLayout(new FormLayout(strings[2], strings[0]));
        // Read-only, so the shown text stays the same as source, from which highlight offsets are
        // computed.
        editor.setEditable(false);
        scrollPane.setViewportView(editor);
        add(scrollPane, cc.xy(1, 1));
        buttonPanel.setLayout(new FormLayout(strings[1], strings[3]));
        closeButton.setText(strings[4]);
        closeButton.addActionListener(new DialogCloseListener(this));
        buttonPanel.add(closeButton, cc.xy(1, 1));
        add(buttonPanel, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
    }

    /**
     * Static bridge that lets DialogCloseListener reach the private closeDialog.
     */
    static void dismiss(ScriptErrorPanel panel) {
        panel.closeDialog();
    }

    /**
     * Text last given to setSource; each highlight method splits it on "\n".
     */
    String source;
    private JScrollPane scrollPane;
    private JTextPane editor;
    private JPanel buttonPanel;
    private JButton closeButton;
    private static final String strings[];
}
