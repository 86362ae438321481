/*
 * Reselects the editor's last selected row, converted from model to view, while ignoreSelection is
 * raised, and lowers the flag on every return path. When Database.mode is 0, a non-persistent
 * current script clears the selection instead, and a lastSelectedRow of -1 leaves the selection as
 * it is. Any other mode selects nothing.
 */
package ixnenia.syntax;

class RestoreSelectionTask implements Runnable {

    final ScriptEditPanel editor;

    RestoreSelectionTask(ScriptEditPanel editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        int mode = Database.mode;
        editor.ignoreSelection = true;
        // currentScript must be non-null here, because isPersistent is called on it.
        boolean persistent = editor.currentScript.isPersistent();
        if (mode == 0) {
            if (!persistent) {
                editor.scriptTable.clearSelection();
                editor.ignoreSelection = false;
                return;
            }
            persistent = editor.currentScript.isPersistent();
        }
        if (persistent) {
            if (mode == 0 && editor.lastSelectedRow != -1) {
                int row = editor.scriptTable.convertRowIndexToView(editor.lastSelectedRow);
                editor.scriptTable.setRowSelectionInterval(row, row);
            }
        }
        editor.ignoreSelection = false;
    }
}
