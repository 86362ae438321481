/*
 * Forwards the save-script action, with the owning panel and the event, to
 * ScriptPanel.handleSaveScript.
 */
package ixnenia.datasets2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveScriptListener implements ActionListener {

    final ScriptPanel owner;

    SaveScriptListener(ScriptPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ScriptPanel.handleSaveScript(owner, evt);
    }
}
