/*
 * An action listener that passes each button event, together with its stored panel, to
 * ScriptEditorPanel.saveScriptAction, which saves the current script and disables saving.
 */
package ixnenia.scripting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Utility listener for save script button
 * 
 */
class SaveScriptListener implements ActionListener {

    final ScriptEditorPanel panel;

    SaveScriptListener(ScriptEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ScriptEditorPanel.saveScriptAction(panel, event);
    }
}
