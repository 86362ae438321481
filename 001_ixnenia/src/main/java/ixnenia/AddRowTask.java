/*
 * Appends one record to the datasets table model and notifies its listeners.
 */
package ixnenia;

import ixnenia.engine.DatasetRecord;

class AddRowTask implements Runnable {

    final DatasetRecord row;
    final Main mainWindow;

    AddRowTask(final Main mainWindow, final DatasetRecord row) {
        this.mainWindow = mainWindow;
        this.row = row;
    }

    @Override
    public void run() {
        Main.getDataPanel(this.mainWindow).getDatasets().getTableModel().getRows().add(this.row);
        // The change event follows the append so that redrawn table views include the new row.
        Main.getDataPanel(this.mainWindow).getDatasets().getTableModel().fireTableDataChanged();
    }
}
