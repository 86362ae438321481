/*
 * Button listener that passes each action event to ScriptEditPanel.onSaveClicked on the panel it
 * was built with.
 */
package ixnenia.engine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveScriptListener implements ActionListener {

    final ScriptEditPanel panel;

    SaveScriptListener(final ScriptEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onSaveClicked(e);
    }
}
