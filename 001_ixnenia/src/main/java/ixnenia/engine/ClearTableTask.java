/*
 * Empties the row list of the panel's table model, then fires a full data-changed event so the
 * table redraws without the old rows.
 */
package ixnenia.engine;

class ClearTableTask implements Runnable {

    final DatasetTablePanel panel;

    ClearTableTask(final DatasetTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        DatasetTablePanel.getModel(panel).getRows().clear();

        DatasetTablePanel.getModel(panel).fireTableDataChanged();
    }
}
