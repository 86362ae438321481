/*
 * Runnable that empties the interpreter's output pane by installing a fresh DefaultStyledDocument,
 * so earlier styled text is dropped. When the control flag is clear and no pane exists, it does
 * nothing.
 */
package ixnenia.script;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;

class ClearPaneTask implements Runnable {
    final Environment environment;

    ClearPaneTask(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void run() {
        JTextPane outputPane = environment.interpreter.getOutputPane();
        if(!ScriptParser.controlFlag) {
            if(outputPane == null)
                return;
            outputPane = environment.interpreter.getOutputPane();
        }

        outputPane.setStyledDocument(new DefaultStyledDocument());
    }

}
