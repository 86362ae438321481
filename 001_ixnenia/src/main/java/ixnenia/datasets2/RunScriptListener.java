/*
 * Forwards the run-script action, with the owning panel and the event, to
 * ScriptPanel.handleRunScript.
 */
package ixnenia.datasets2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunScriptListener implements ActionListener {

    final ScriptPanel owner;

    RunScriptListener(ScriptPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        ScriptPanel.handleRunScript(owner, evt);
    }
}
