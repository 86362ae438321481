package ixnenia.update;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * The script update's panel: the table of changes and the button that applies them.
 */
public abstract class ScriptDialogBase extends JPanel {

    // texts of the scripts first shipped with the program, to tell an unchanged local copy from an edited one;
    // they are not in the sources and stay empty like the other hidden strings
    static final String defaultScript1 = "";
    static final String defaultScript2 = "";
    static final String defaultScript3 = "";
    static final String defaultScript4 = "";
    static final String defaultScript5 = "";
    static final String defaultScript6 = "";
    static final String defaultScript7 = "";
    static final String defaultScript8 = "";
    static final String defaultScript9 = "";
    static final String defaultScript10 = "";
    static final String defaultScript17 = "";
    static final String defaultScript18 = "";
    static final String defaultScript19 = "";
    static final String defaultScript20 = "";
    static final String defaultScript21 = "";
    static final String defaultScript22 = "";
    static final String defaultScript23 = "";
    static final String defaultScript24 = "";
    static final String defaultScript25 = "";

    private final JTable table = new JTable();
    private final JButton applyButton = new JButton(UIManager.getString("OptionPane.okButtonText"));

    public ScriptDialogBase() {
        super(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        applyButton.addActionListener(this::applyChanges);
        buttonPanel.add(applyButton);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    public JTable getTable() {
        return table;
    }

    abstract void applyChanges(ActionEvent e);
}
