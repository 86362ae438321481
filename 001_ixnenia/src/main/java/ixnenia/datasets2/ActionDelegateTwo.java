package ixnenia.datasets2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener of the screener; hands the action to {@link SaveNewScriptListener}.
 */
class ActionDelegateTwo implements ActionListener {

    final ActionListener delegate;

    ActionDelegateTwo(final ScriptPanel owner) {
        this.delegate = new SaveNewScriptListener(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        delegate.actionPerformed(e);
    }
}
