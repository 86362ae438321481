package ixnenia.datasets2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener of the screener; hands the action to {@link SaveScriptListener}.
 */
class ActionDelegateFour implements ActionListener {

    final ActionListener delegate;

    ActionDelegateFour(final ScriptPanel owner) {
        this.delegate = new SaveScriptListener(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        delegate.actionPerformed(e);
    }
}
