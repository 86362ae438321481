/*
 * On a left click (button 1), deletes the editor's current script and resets the editor to a new
 * Script of the editor's script type. A script with a null id is ignored. Otherwise the user gets
 * a confirmation question naming the script. When Database.mode is 0, a cancel stops there, and a
 * confirm deletes the row from scriptStore and clears lastSelectedRow. The script is then removed
 * from the table model, the text area emptied, the store committed and afterScriptDelete called.
 */
package ixnenia.syntax;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ixnenia.AppContext;
import ixnenia.dao.Script;

class ScriptDeleteListener extends MouseAdapter {

    final ScriptEditPanel editor;

    ScriptDeleteListener(ScriptEditPanel editor) {
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        int mode = Database.mode;
        if (me.getButton() != 1) {
            return;
        }
        Script script = editor.currentScript;
        if (mode == 0) {
            if (script == null) {
                return;
            }
            script = editor.currentScript;
        }
        if (script.getId() != null) {
            boolean confirmed = AppContext.getDialogs().showOkCancelQuestion(strings[0],
                    strings[1] + editor.currentScript.getName() + "");
            if (mode == 0) {
                if (!confirmed) {
                    return;
                }
                editor.scriptStore.deleteById(editor.currentScript.getId());
                editor.lastSelectedRow = -1;
            }
            editor.scriptModel.removeScript(editor.currentScript);
            editor.textArea.setText("");
            editor.scriptStore.commit();
            editor.afterScriptDelete();
            // The replacement keeps currentScript non-null, which ScriptKeyListener checks and
            // ScriptPropertyListener relies on when it calls setScript.
            editor.currentScript = new Script();
            editor.currentScript.setType(editor.getScriptType());
            editor.toggleButtons();
        }
    }
    private static final String[] strings = decode(new String[]{
                "", // [0]
                "",
            });

    /** Reverses the XOR masking of the string constants. */
    private static String[] decode(String[] masked) {
        // Same repeating five-value XOR as the other string tables: character i uses key[i % 5].
        int[] key = {12, 90, 113, 42, 123};
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % key.length]);
            }
            masked[n] = new String(chars).intern();
        }
        return masked;
    }
}
