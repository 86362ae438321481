/*
 * Button listener that passes each action event to ScriptEditPanel.onCreateClicked on the panel it
 * was built with.
 */
package ixnenia.engine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateScriptListener implements ActionListener {

    final ScriptEditPanel panel;

    CreateScriptListener(final ScriptEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onCreateClicked(e);
    }
}
