package ixnenia.datasets2;

import com.sosnoski.util.array.ObjectArray;

class UpdateSelectionTask implements Runnable {

    final ObjectArray rows;
    final ScriptPanel owner;

    UpdateSelectionTask(ScriptPanel owner, ObjectArray rows) {
        this.owner = owner;
        this.rows = rows;
    }

    @Override
    public void run() {
        ScriptPanel.getResultMap(owner).setRows(rows);
        if (ScriptPanel.getResultTable(owner).getSelectionModel()
                .isSelectionEmpty()
                || ScriptPanel.
                getSelectedRow(owner) == ScriptPanel.getResultTable(
                        owner).
                getSelectedRow()) {
            ScriptPanel.getResultMap(owner).refresh();
        }
    }
}
