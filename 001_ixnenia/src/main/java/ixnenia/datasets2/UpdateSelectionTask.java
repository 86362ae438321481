/*
 * Puts a new row array into the panel's result map. The map is refreshed only when the table has
 * no selection, or when its selected row matches the row the panel recorded.
 */
package ixnenia.datasets2;

import com.sosnoski.util.array.ObjectArray;

class UpdateSelectionTask implements Runnable {

    final ObjectArray row;
    final ScriptPanel owner;

    UpdateSelectionTask(ScriptPanel owner, ObjectArray row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void run() {
        ScriptPanel.getResultMap(owner).setRows(row);
        // For example, a selected row of 2 with a recorded row of 2 triggers a refresh, while a
        // selected row of 2 with a recorded row of 5 does not.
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
