/*
 * Action listener that closes the dialog holding a given ScriptErrorPanel by calling
 * ScriptErrorPanel.dismiss when the action fires.
 */
package ixnenia.script;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {
    final ScriptErrorPanel panel;

    DialogCloseListener(ScriptErrorPanel errorPanel) {
        panel = errorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ScriptErrorPanel.dismiss(panel);
    }
}
