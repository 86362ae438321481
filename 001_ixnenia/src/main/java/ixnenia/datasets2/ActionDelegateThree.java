package ixnenia.datasets2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener of the screener; hands the action to {@link RunScriptListener}.
 */
class ActionDelegateThree implements ActionListener {

    final ActionListener delegate;

    ActionDelegateThree(final ScriptPanel owner) {
        this.delegate = new RunScriptListener(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        delegate.actionPerformed(e);
    }
}
