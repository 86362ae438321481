/*
 * Selects a script's row in the editor table and lowers ignoreSelection on every return path. When
 * Database.mode is 0, a non-persistent script only clears the selection; otherwise n takes the
 * model row, and a row of -1 selects nothing.
 */
package ixnenia.syntax;

import ixnenia.dao.Script;

class ConvertedRowSelectTask implements Runnable {

    final Script script;
    final int row;
    final ScriptEditPanel editor;

    ConvertedRowSelectTask(ScriptEditPanel editor, Script script, int row) {
        this.editor = editor;
        this.script = script;
        this.row = row;
    }

    @Override
    public void run() {
        int mode = Database.mode;
        int n = script.isPersistent() ? 1 : 0;
        if (mode == 0) {
            if (n == 0) {
                editor.scriptTable.clearSelection();
                editor.ignoreSelection = false;
                return;
            }
            n = row;
        }
        if (n != -1) {
            // The stored row is a model index and is converted, so sorting or filtering still
            // selects the matching view row.
            int row = editor.scriptTable.convertRowIndexToView(this.row);
            editor.scriptTable.setRowSelectionInterval(row, row);
        }
        editor.ignoreSelection = false;
    }
}
