/*
 * Builds dialog content showing a striped list of GroupDataset tickers with OK and Cancel buttons.
 * OK appends the chosen entries to the selected list, while Cancel leaves that list unchanged, and
 * both hide the enclosing JDialog. A caller reads the result through getSelected once the dialog
 * is hidden. Labels, layout specs and a colour key come from the static strings array, filled once
 * when the class loads.
 */
package ixnenia.datasets;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.javasoft.synthetica.addons.SyntheticaAddonsUtilities;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

import ixnenia.dao.GroupDataset;

public class TickerPickerPanel extends JPanel {

    private List<GroupDataset> selected = new ArrayList<>();
    private JScrollPane scrollPane;
    private JXList list;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    private final static String[] strings;

    public TickerPickerPanel(List<GroupDataset> tickers) {
        this.initComponents();
        // initComponents must run first because it creates the list; rows alternate between a base
        // colour, fixed dark when the default text background is dark and white otherwise, and the
        // UIManager colour named by strings[0].
        Highlighter highlighter = HighlighterFactory.createAlternateStriping(
                        SyntheticaAddonsUtilities.isDefaultTextBackgroundDark() ? new Color(0x2c3747) : Color.WHITE,
                        UIManager.getColor(strings[0]));
        this.list.setHighlighters(new Highlighter[]{highlighter});
        this.list.setModel(new TickerListModel(this, tickers));
    }

    private void confirmSelection(ActionEvent event) {
        boolean flag = DatasetPanel.flag;
        // Each call appends to selected without clearing it, so reopening the dialog and
        // confirming again adds entries after the earlier ones.
        Object[] selectedValues = this.list.getSelectedValues();
        int count = selectedValues.length;
        int index = 0;

        while (index < count) {
            Object selectedValue = selectedValues[index];
            this.selected.add((GroupDataset) selectedValue);
            ++index;
            if (flag) {
                return;
            }
            if (flag) {
                break;
            }
        }

        ((JDialog) this.getRootPane().getParent()).setVisible(false);
    }

    private void closeDialog(ActionEvent event) {
        // The panel must sit in a JDialog, since any other root-pane parent makes this cast throw
        // ClassCastException; the dialog is hidden, not disposed, so it can be shown again.
        JDialog dialog = (JDialog) this.getRootPane().getParent();
        dialog.setVisible(false);
    }

    public List<GroupDataset> getSelected() {
        return selected;
    }

    public void setSelected(List<GroupDataset> selected) {
        this.selected = selected;
    }

    private void initComponents() {

        this.scrollPane = new JScrollPane();
        this.list = new JXList();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        CellConstraints cc = new CellConstraints();
        this.setBorder(Borders.DLU7_BORDER);
        // Column and row specs come from strings[5] and strings[4]; the scroll-wrapped list sits
        // in cell (1,1) and the button panel in cell (1,3), aligned right.
        this.setLayout(new FormLayout(strings[5], strings[4]));
        this.scrollPane.setViewportView(this.list);
        this.add(this.scrollPane, cc.xy(1, 1));
        this.buttonPanel.setLayout(new FormLayout(strings[2], strings[6]));
        this.okButton.setText(strings[1]);
        this.okButton.addActionListener(new OkListener(this));
        // OK takes column 1 and Cancel takes column 3 of the button panel, whose layout comes from
        // strings[2] and strings[6].
        this.buttonPanel.add(this.okButton, cc.xywh(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP));
        this.cancelButton.setText(strings[3]);
        this.cancelButton.addActionListener(new CancelListener(this));
        this.buttonPanel.add(this.cancelButton, cc.xy(3, 1));
        this.add(this.buttonPanel, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
    }

    /**
     * Package-level bridges let OkListener and CancelListener reach the private handlers.
     */
    static void confirmSelectionFor(TickerPickerPanel parent, ActionEvent event) {
        parent.confirmSelection(event);
    }

    static void closeDialogFor(TickerPickerPanel parent, ActionEvent event) {
        parent.closeDialog(event);
    }

    static {
        String[] decoded = new String[7];
        String[] encoded = {"", "", "", "", "", "", ""};

        // each string is XOR-encoded with a repeating five-value key
        for (int slot = 0; slot < encoded.length; slot++) {
            // Each character is XORed with the key picked by its position modulo 5, so index 7
            // uses key 53; the result is interned.
            char[] chars = encoded[slot].toCharArray();
            int length = chars.length;
            int index = 0;
            while (index < length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 3;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[slot] = new String(chars).intern();
        }

        // Assigned once here during class initialisation, before any constructor reads it.
        strings = decoded;
    }
}
