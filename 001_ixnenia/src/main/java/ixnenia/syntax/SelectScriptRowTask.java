/*
 * Selects a given row for a script in the editor table and moves focus to the text area, while
 * ignoreSelection is raised. When Database.mode is 0, a non-persistent script clears the selection
 * instead. A row of -1 selects nothing but still moves focus, and a selected row is stored in
 * lastSelectedRow. With any other mode, only the flag is raised and lowered.
 */
package ixnenia.syntax;

import ixnenia.dao.Script;

class SelectScriptRowTask implements Runnable {

    final Script script;
    final int row;
    final ScriptEditPanel editor;

    SelectScriptRowTask(ScriptEditPanel editor, Script script, int row) {
        this.editor = editor;
        this.script = script;
        this.row = row;
    }

    @Override
    public void run() {
        int mode = Database.mode;
        editor.ignoreSelection = true;
        boolean persistent = script.isPersistent();
        if (mode == 0) {
            if (!persistent) {
                editor.scriptTable.clearSelection();
                editor.textArea.requestFocusInWindow();
                editor.ignoreSelection = false;
                return;
            }
            if (row != -1) {
                // The row is used as a view index directly, without the model-to-view conversion
                // that ConvertedRowSelectTask applies.
                editor.scriptTable.setRowSelectionInterval(row, row);
                editor.lastSelectedRow = row;
            }
            editor.textArea.requestFocusInWindow();
        }
        editor.ignoreSelection = false;
    }
}
