/*
 * Forwards an OK click to ScriptListDialog.handleOk, which stores the list's current selection and
 * then disposes the dialog.
 */
package ixnenia.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final ScriptListDialog dialog;

    OkListener(ScriptListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ScriptListDialog.handleOk(dialog, evt);
    }
}
