/*
 * Button listener that passes each action event to ScriptEditPanel.onSaveAsNewClicked on the panel
 * it was built with.
 */
package ixnenia.engine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAsNewScriptListener implements ActionListener {

    final ScriptEditPanel panel;

    SaveAsNewScriptListener(final ScriptEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onSaveAsNewClicked(e);
    }
}
