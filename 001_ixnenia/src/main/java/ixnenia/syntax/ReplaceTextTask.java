/*
 * When run, overwrites text.length() characters at offset with text, so the document keeps its
 * length whenever that range exists. A BadLocationException, raised for a range outside the
 * document, is logged at SEVERE under ScriptParser's logger.
 */
package ixnenia.syntax;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;

class ReplaceTextTask implements Runnable {

    final ScriptParser owner;
    final RSyntaxDocument document;
    final int offset;
    final String text;

    ReplaceTextTask(ScriptParser owner, RSyntaxDocument document, int offset, String text) {
        this.owner = owner;
        this.document = document;
        this.offset = offset;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            // The removed length equals the new text's length; for example, offset 10 with a
            // three-character text replaces characters 10 to 12.
            document.replace(offset, text.length(), text, null);
        } catch (BadLocationException ex) {
            Logger.getLogger(ScriptParser.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
