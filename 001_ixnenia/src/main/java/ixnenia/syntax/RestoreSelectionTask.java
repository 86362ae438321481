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
        boolean n = editor.currentScript.isPersistent();
        if (mode == 0) {
            if (!n) {
                editor.scriptTable.clearSelection();
                editor.ignoreSelection = false;
                return;
            }
            n = editor.currentScript.isPersistent();
        }
        if (n) {
            if (mode == 0 && editor.lastSelectedRow != -1) {
                int row = editor.scriptTable.convertRowIndexToView(editor.lastSelectedRow);
                editor.scriptTable.setRowSelectionInterval(row, row);
            }
        }
        editor.ignoreSelection = false;
    }
}
