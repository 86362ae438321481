/*
 * Delete-button handler: removes the selected row's symbol from the panel's dataset map and its
 * row from the table model, with the panel marked busy around the removal.
 */
package ixnenia.datasets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ixnenia.Main;
import ixnenia.core.Dataset;

class DeleteDatasetListener implements ActionListener {

    final PanelOwner owner;

    DeleteDatasetListener(PanelOwner parent) {
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean flag = DatasetPanel.flag;
        // The lowest selected view index is converted to a model index so the right group is found
        // even when the table is sorted or filtered.
        int selectedRow = DatasetPanel.tableFor(owner.panel).convertRowIndexToModel(DatasetPanel.tableFor(owner.panel).getSelectionModel().getMinSelectionIndex());

        SymbolGroup selectedItem = (SymbolGroup) DatasetPanel.tableModelFor(owner.panel).getGroups().get(selectedRow);

        DatasetPanel.setBusyFor(owner.panel, true);

        Dataset dataset;
        // Map and row removal happen under one lock on the dataset map, so other code
        // synchronizing on that map never sees one done without the other.
        synchronized (DatasetPanel.datasetsFor(owner.panel)) {
            dataset = DatasetPanel.datasetsFor(owner.panel).get(selectedItem.getSymbol());

            DatasetPanel.datasetsFor(owner.panel).remove(selectedItem.getSymbol());

            DatasetPanel.tableModelFor(owner.panel).removeRow(selectedRow);
        }

        DatasetPanel.setBusyFor(owner.panel, false);
        
        if (flag) {
            Main.toggled = !Main.toggled;
        }
    }
}
