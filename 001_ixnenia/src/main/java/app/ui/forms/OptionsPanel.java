/*
 * Builds a Swing panel with a word-wrapped message area above a row of three buttons, all laid out
 * with JGoodies FormLayout. A static initializer fills an eight-slot string table once, when the
 * class loads. initComponents reads every layout specification and every visible text from that
 * table, so class initialization has it ready before any constructor runs. The buttons sit in a
 * nested action panel whose columns are grouped so that they share one width.
 */
package app.ui.forms;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class OptionsPanel extends JPanel {
    String title;
    private JPanel contentPanel;
    private JTextArea messageArea;
    private JPanel actionPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;

    public static int counter;

    /**
     * Holds eight strings, indexed 0 to 7. initComponents reads the slots out of order, so an
     * index used here must stay in step with the one read there.
     */
    private static final String[] encodedStrings;
    // decodes the string table, each character XOR-ed with a five-value key
    static {
        String[] strings = new String[8];
        int index=0;

        String value = "";
        // state starts at -1, so the first pass takes the default branch, fills slot 0 and moves
        // to state 0 and slot 1. Each later state fills the current slot and advances both by one,
        // until state 6 fills slot 7 and leaves the loop.
        int state = -1;

        outer: while (true) {
            char[] buffer = value.toCharArray();
            int key = 0;

            boolean complete = false;

            // The length check stops buffer[0] from being read when value has no characters.
            while(!complete && buffer.length > 0) {
                char nextChar = buffer[key];

                // The mask cycles with key % 5, so the sixth character reuses the first mask.
                // Applying the same XOR twice restores a character.
                switch(key % 5)
                {
                    case 0: nextChar ^= 38; break;
                    case 1: nextChar ^= 71; break;
                    case 2: nextChar ^= 23; break;
                    case 3: nextChar ^= 110; break;
                    default: nextChar ^= 37; break;
                }

                buffer[key] = nextChar;

                if (++key >= buffer.length) {
                    complete = true;
                }
            }

            String str = new String(buffer);
            // Interning returns the canonical instance, so the stored string is shared with any
            // equal literal.
            str = str.intern();

            switch(state) {

                case 0: strings[index] = str; value = ""; state = 1; index = 2; continue outer;
                case 1: strings[index] = str; value = ""; state = 2; index = 3; continue outer;
                case 2: strings[index] = str; value = ""; state = 3; index = 4; continue outer;
                case 3: strings[index] = str; value = ""; state = 4; index = 5; continue outer;
                case 4: strings[index] = str; value = ""; state = 5; index = 6; continue outer;
                case 5: strings[index] = str; value = ""; state = 6; index = 7; continue outer;

                case 6: strings[index] = str; break outer;
                default: strings[index] = str;  value = ""; state = 0; index = 1; continue outer;
            }
        }

        encodedStrings = strings;
    }


    public OptionsPanel() {
        initComponents();
    }

    private void initComponents() {
        contentPanel = new JPanel();
        messageArea = new JTextArea();
        actionPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        CellConstraints cc = new CellConstraints();

        contentPanel.setBorder(Borders.DLU7_BORDER);
        // The columns come from slot 2 and the rows from slot 4. The message area goes in cell
        // (1,1) and the action panel in cell (1,3), so the row spec must define at least three
        // rows.
        contentPanel.setLayout(new FormLayout(encodedStrings[2], encodedStrings[4]));

        messageArea.setText(encodedStrings[6]);
        // The preferred size fixes the area at 398 by 50 pixels. With line and word wrapping on,
        // long text breaks at word boundaries inside that width instead of widening the panel.
        messageArea.setPreferredSize(new Dimension(398, 50));
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        contentPanel.add(messageArea, cc.xy(1, 1));

        actionPanel.setLayout(new FormLayout(encodedStrings[5], encodedStrings[1]));
        ((FormLayout) actionPanel.getLayout()).setColumnGroups(new int[][]{{1, 3, 5}});
        okButton.setText(encodedStrings[0]);
        actionPanel.add(okButton, cc.xy(1, 1));

        cancelButton.setText(encodedStrings[3]);
        // This marks the cancel button's model as selected. It does not make the button the
        // default button of a root pane.
        cancelButton.setSelected(true);
        actionPanel.add(cancelButton, cc.xy(3, 1));

        helpButton.setText(encodedStrings[7]);
        actionPanel.add(helpButton, cc.xy(5, 1));

        contentPanel.add(actionPanel, cc.xy(1, 3));
        add(contentPanel);
    }

}
