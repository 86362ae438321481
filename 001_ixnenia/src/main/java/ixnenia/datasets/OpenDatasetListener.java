/*
 * Open-button handler: maps the selected table row to its SymbolGroup, looks up that symbol's
 * dataset in the panel's map and passes it to the application loader with the current data source.
 */
package ixnenia.datasets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ixnenia.AppContext;
import ixnenia.core.Dataset;

class OpenDatasetListener implements ActionListener {

    final PanelOwner owner;

    OpenDatasetListener(PanelOwner parent) {
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The view index is converted to a model index so sorting or filtering does not pick the
        // wrong group.
        int selectedRow = DatasetPanel.tableFor(owner.panel).convertRowIndexToModel(
                DatasetPanel.tableFor(owner.panel).getSelectionModel().getMinSelectionIndex());

        SymbolGroup selectedItem = (SymbolGroup) DatasetPanel.tableModelFor(owner.panel).getGroups().get(selectedRow);

        Dataset dataset = DatasetPanel.datasetsFor(owner.panel).get(selectedItem.getSymbol());

        AppContext.getLoader().load(AppContext.getDataSource(), dataset, null, true, true);

    }

}
