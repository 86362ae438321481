/*
 * Shows any component in an application-modal dialog with a single Close button. The button's
 * listener calls handleAction, which disposes the dialog.
 */
package ixnenia.stops;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog showing a component with a single Close button.
 */
public class ActionDialog extends JDialog {

    public ActionDialog(Window owner, String title, Component content) {
        // APPLICATION_MODAL blocks input to every other window of the application until the dialog
        // is closed, not just input to the owner.
        super(owner, title, ModalityType.APPLICATION_MODAL);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionDialogActionListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * A static entry point so the separate listener class can close the dialog. The event is not
     * used.
     */
    static void handleAction(ActionDialog dialog, ActionEvent e) {
        dialog.dispose();
    }
}
