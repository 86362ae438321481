/*
 * Clears the editor's table selection while ignoreSelection is raised, so code that checks the
 * flag, such as ScriptPropertyListener, ignores the changes raised meanwhile.
 */
package ixnenia.syntax;

class ClearSelectionTask implements Runnable {

    final ScriptEditPanel editor;

    ClearSelectionTask(ScriptEditPanel editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.ignoreSelection = true;
        editor.scriptTable.clearSelection();
        editor.ignoreSelection = false;
    }
}
