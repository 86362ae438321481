/*
 * An action listener that passes each button event, together with its stored panel, to
 * ScriptEditorPanel.saveNewScriptAction, which saves a newly created Script.
 */
package ixnenia.scripting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Utility listener that saves a new script:
 */
class SaveNewScriptListener implements ActionListener {

    final ScriptEditorPanel panel;

    SaveNewScriptListener(ScriptEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ScriptEditorPanel.saveNewScriptAction(panel, event);
    }
}
