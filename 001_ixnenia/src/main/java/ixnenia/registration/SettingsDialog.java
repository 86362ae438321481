/*
 * Wraps a form in a modal dialog with right-aligned OK and Cancel buttons and records whether the
 * user accepted it. The three-argument constructor adds the buttons with the primary and secondary
 * listeners. The four-argument constructor leaves that to a subclass, which must call addButtons
 * itself, as LoginDialog does.
 */
package ixnenia.registration;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** A modal dialog around a form, with OK and Cancel. */
public class SettingsDialog extends JDialog {

    /**
     * False until performPrimaryAction runs, so closing or cancelling the dialog leaves it false.
     */
    private boolean accepted;

    public SettingsDialog(Frame owner, String title, JComponent form) {
        super(owner, title, true);
        getContentPane().add(form, BorderLayout.CENTER);
        addButtons(new PrimaryActionListener(this), new SecondaryActionListener(this));
    }

    SettingsDialog(Frame owner, String title, JComponent form, boolean buttons) {
        super(owner, title, true);
        getContentPane().add(form, BorderLayout.CENTER);
    }

    /**
     * The dialog is packed only here, after the buttons are in, so the size includes them. OK is
     * the root pane's default button, which makes Enter trigger it.
     */
    final void addButtons(ActionListener ok, ActionListener cancel) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(ok);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(cancel);
        panel.add(okButton);
        panel.add(cancelButton);
        getContentPane().add(panel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * The flag is set before dispose so that isAccepted already reads true when the modal dialog
     * returns.
     */
    void performPrimaryAction() {
        accepted = true;
        dispose();
    }

    void performSecondaryAction() {
        dispose();
    }

    public boolean isAccepted() {
        return accepted;
    }
}
