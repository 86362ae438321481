/*
 * For each typed key, when a current script is set, queues a SaveScriptTask. The task runs later
 * on the event thread, after the current key event has been handled.
 */
package ixnenia.syntax;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

class ScriptKeyListener extends KeyAdapter {

    final ScriptEditPanel editor;

    ScriptKeyListener(ScriptEditPanel editor) {
        this.editor = editor;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (editor.currentScript != null) {
            SwingUtilities.invokeLater(new SaveScriptTask(this));
        }
    }
}
