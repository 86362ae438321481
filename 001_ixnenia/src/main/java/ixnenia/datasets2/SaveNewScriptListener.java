/*
 * Forwards the save-new-script action, with the owning panel and the event, to
 * ScriptPanel.handleSaveNewScript.
 */
package ixnenia.datasets2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveNewScriptListener implements ActionListener {

    final ScriptPanel owner;

    SaveNewScriptListener(ScriptPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        ScriptPanel.handleSaveNewScript(owner, evt);
    }
}
