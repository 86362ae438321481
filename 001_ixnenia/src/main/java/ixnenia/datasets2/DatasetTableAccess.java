/*
 * Listens to selection changes in the screener's group table. Once the selection settles on a row,
 * it stores that row's value as the ScriptPanel's current group and then refreshes the panel's
 * buttons.
 */
package ixnenia.datasets2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

import ixnenia.dao.GroupDataset;

/**
 * Takes the group picked in the screener's group table as the group to screen.
 */
class DatasetTableAccess implements ListSelectionListener {

    final ScriptPanel owner;

    DatasetTableAccess(final ScriptPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still changing are ignored, so only the final row is
        // taken.
        if (e.getValueIsAdjusting()) {
            return;
        }
        JXTable table = ScriptPanel.getSymbolTable(owner);
        int row = table.getSelectedRow();
        // With no row selected, the previous current group stays as it was.
        if (row == -1) {
            return;
        }
        ScriptPanel.setCurrentGroup(owner, (GroupDataset) table.getValueAt(row, -1));
        owner.toggleButtons();
    }
}
