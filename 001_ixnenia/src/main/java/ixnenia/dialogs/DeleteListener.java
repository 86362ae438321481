/*
 * Forwards a delete button click to ScriptListDialog.handleDelete, so the dialog's private
 * deleteSelected removes the chosen script after a confirmation prompt.
 */
package ixnenia.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteListener implements ActionListener {

    final ScriptListDialog dialog;

    DeleteListener(ScriptListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ScriptListDialog.handleDelete(dialog, evt);
    }
}
