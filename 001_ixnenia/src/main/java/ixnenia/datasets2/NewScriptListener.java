/*
 * Forwards the new-script action, with the owning panel and the event, to
 * ScriptPanel.handleNewScript.
 */
package ixnenia.datasets2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewScriptListener implements ActionListener {

    final ScriptPanel owner;

    NewScriptListener(ScriptPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ScriptPanel.handleNewScript(owner, e);
    }
}
