/*
 * Forwards a Cancel button click to ScriptListDialog.handleCancel, which disposes the given dialog
 * without recording a selection.
 */
package ixnenia.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final ScriptListDialog dialog;

    CancelListener(ScriptListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ScriptListDialog.handleCancel(dialog, evt);
    }
}
