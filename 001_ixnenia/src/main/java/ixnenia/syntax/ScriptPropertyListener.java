/*
 * When Database.mode is 0, changes arriving while ignoreSelection is raised are dropped entirely,
 * and other changes first copy the editor's code into the current script. In every case that is
 * not dropped, the save button is refreshed.
 */
package ixnenia.syntax;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Script property change listener
 */
class ScriptPropertyListener implements PropertyChangeListener {

    final ScriptEditPanel editor;

    ScriptPropertyListener(ScriptEditPanel editor) {
        this.editor = editor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        if (Database.mode == 0) {
            if (editor.ignoreSelection) {
                return;
            }
            editor.currentScript.setScript(editor.getCode());
        }
        editor.toggleSaveButton();
    }
}
