/*
 * Swing listener that starts a new thread running a ReloadWorker on each action event, so the
 * panel's load runs off the event-dispatch thread.
 */
package ixnenia.engine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadAction implements ActionListener {

    final ScriptToolbar toolbar;

    ReloadAction(final ScriptToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        (new Thread(
            new ReloadWorker(this))).start();
    }
}
