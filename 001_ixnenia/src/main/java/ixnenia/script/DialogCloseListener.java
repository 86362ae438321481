package ixnenia.script;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {
    final ScriptErrorPanel panel;

    DialogCloseListener(ScriptErrorPanel scripterrorpanel) {
        panel = scripterrorpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        ScriptErrorPanel.dismiss(panel);
    }
}
