package ixnenia.datasets2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener of the screener; hands the action to {@link NewScriptListener}.
 */
class ActionDelegateOne implements ActionListener {

    final ActionListener delegate;

    ActionDelegateOne(final ScriptPanel owner) {
        this.delegate = new NewScriptListener(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        delegate.actionPerformed(e);
    }
}
