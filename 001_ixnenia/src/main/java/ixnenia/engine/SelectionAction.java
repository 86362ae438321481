/*
 * Listener that posts a SelectionUpdateTask with invokeLater, so the row refresh runs on the Swing
 * event thread after the current event finishes.
 */
package ixnenia.engine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

    class SelectionAction implements ActionListener {

    final ScriptToolbar toolbar;

    SelectionAction(final ScriptToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(
            new SelectionUpdateTask(
                this));
    }
}
