/*
 * Refreshes the model row behind the lowest selected table row. The selection's view index is
 * converted to a model index and passed to updateRow, and then the whole table is marked changed.
 */
package ixnenia.engine;

class SelectionUpdateTask implements Runnable {

    final SelectionAction action;

    SelectionUpdateTask(final SelectionAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        // With no selection, getMinSelectionIndex returns -1, and that value is passed on
        // unchanged to the conversion.
        DatasetTablePanel.getModel(action.toolbar.panel).updateRow(
            DatasetTablePanel.getTable(action.toolbar.panel).convertRowIndexToModel(
                DatasetTablePanel.getTable(action.toolbar.panel).getSelectionModel().getMinSelectionIndex()));
        DatasetTablePanel.getModel(action.toolbar.panel).fireTableDataChanged();

    }
}
