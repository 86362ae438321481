/*
 * An action listener that passes each button event, together with its stored panel, to
 * ScriptEditorPanel.newScriptAction, which clears the editor for a new script.
 */
package ixnenia.scripting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Utility listener for new script button:
 * 
 */
class NewScriptListener implements ActionListener {

    final ScriptEditorPanel panel;

    NewScriptListener(ScriptEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
         ScriptEditorPanel.newScriptAction(panel, event);
    }
}
