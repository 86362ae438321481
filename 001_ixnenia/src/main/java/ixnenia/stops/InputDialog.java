/*
 * Dialog with a header above a formatted text field, laid out with a BorderLayout. Both
 * constructors pass the owner to JDialog and then call initComponents, which builds, sizes and
 * positions the window. The header text and both layout constraints come from a four-entry text
 * table that the static block fills once at class load.
 */
package ixnenia.stops;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

import org.jdesktop.swingx.JXFormattedTextField;
import org.jdesktop.swingx.JXHeader;

/**
 * A dialog with a header and a formatted text field.
 */
public class InputDialog extends JDialog {

    private JXHeader header;
    /**
     * Edit field placed under the constraint in strings[0]; no formatter is set on it here.
     */
    private JXFormattedTextField priceField;
    /**
     * Filled in slot order 0 to 3 by the static block: the default branch writes slot 0, cases 0,
     * 1 and 2 write slots 1, 2 and 3, and the last of these publishes the array.
     */
    private static final String[] strings;

    /**
     * Creates a new instance of {@link InputDialog}
     *
     * @param owner The owner {@link Dialog}.
     */
    public InputDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    /**
     * Creates a new instance of {@link InputDialog}
     *
     * @param owner The owner {@link Frame}
     */
    public InputDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    static {
        // Same per-string routine as the other text tables in this package, with its own five-key
        // XOR cycle; each finished string is interned before it is stored.
        String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            int current = next;
            char[] buffer = encoded.toCharArray();
            int length = buffer.length;
            int pos = 0;
            int end = length;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 91;
                                break;
                            case 1:
                                key = 34;
                                break;
                            case 2:
                                key = 78;
                                break;
                            case 3:
                                key = 89;
                                break;
                            default:
                                key = 21;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Called from both constructors after super, so the owner is already set when
     * setLocationRelativeTo reads getOwner.
     */
    private void initComponents() {

        header = new JXHeader();
        priceField = new JXFormattedTextField();

        Container contentPane = getContentPane();
        // Sets a BorderLayout on the content pane so the string constraints passed to add below
        // are read as BorderLayout regions.
        contentPane.setLayout(new java.awt.BorderLayout());

        header.setTitle(strings[2]);
        header.setDescription(strings[1]);

        contentPane.add(header, strings[3]);
        contentPane.add(priceField, strings[0]);

        // pack must come before positioning, because placing the window relative to its owner uses
        // the packed size.
        pack();
        setLocationRelativeTo(getOwner());

    }
}
