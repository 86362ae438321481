/*
 * Forwards every action event from the component it is registered on to ActionDialog.handleAction,
 * together with the dialog given at construction.
 */
package ixnenia.stops;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDialogActionListener implements ActionListener {

    final ActionDialog dialog;

    ActionDialogActionListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActionDialog.handleAction(dialog, e);
    }

}
