/*
 * Listener that starts the toolbar's panel directly on the thread that delivers the action event.
 */
package ixnenia.engine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunAction implements ActionListener {

    final ScriptToolbar toolbar;

    RunAction(final ScriptToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        toolbar.panel.start();
    }
}
