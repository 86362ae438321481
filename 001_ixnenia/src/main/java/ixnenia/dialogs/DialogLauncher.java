/*
 * Opens a modal ScriptListDialog owned by a fresh JFrame; main queues it on the event thread.
 */
package ixnenia.dialogs;

import javax.swing.JFrame;

final class DialogLauncher implements Runnable {

    @Override
    public void run() {
        new ScriptListDialog(new JFrame(), true).setVisible(true);
    }
}
