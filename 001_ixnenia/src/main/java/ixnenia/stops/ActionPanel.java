package ixnenia.stops;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A dialog panel with an OK and a Cancel button under its content. Subclasses put their
 * form in the centre and say what the two buttons do.
 */
public abstract class ActionPanel extends JPanel {

    protected final JButton firstButton = new JButton("OK");
    protected final JButton secondButton = new JButton("Cancel");

    protected ActionPanel() {
        super(new BorderLayout());
        setBorder(new EmptyBorder(8, 8, 8, 8));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        firstButton.addActionListener(new ActionPanelFirstActionListener(this));
        secondButton.addActionListener(new ActionPanelSecondActionListener(this));
        buttons.add(firstButton);
        buttons.add(secondButton);
        add(buttons, BorderLayout.SOUTH);
    }

    /** The OK button's action. */
    protected abstract void onFirstAction();

    /** The Cancel button's action. */
    protected abstract void onSecondAction();

    /** Closes the window this panel is shown in. */
    protected void close() {
        if (SwingUtilities.getWindowAncestor(this) != null) {
            SwingUtilities.getWindowAncestor(this).dispose();
        }
    }

    static void handleFirstAction(ActionPanel panel, ActionEvent e) {
        panel.onFirstAction();
    }

    static void handleSecondAction(ActionPanel panel, ActionEvent e) {
        panel.onSecondAction();
    }
}
