/*
 * Responds to a settled selection in the result table. It loads the selected row's dataset through
 * the data service, then starts a thread that opens it as a chart. The chosen row is recorded on
 * the panel, so later events for the same row are ignored.
 */
package ixnenia.datasets2;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixnenia.core.Dataset;
import ixnenia.ErrorReporter;

class SelectionChangeListener implements ListSelectionListener {

    final ScriptPanel owner;

    SelectionChangeListener(ScriptPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent evt) {
        try {
            // Events fired while the selection is still adjusting are skipped. A selected row of
            // -1 means nothing is selected.
            if (evt.getValueIsAdjusting()) {
                return;
            }
            if (ScriptPanel.getResultTable(owner).getSelectedRow() == -1) {
                return;
            }
            // Only react when the selection moved to another row.
            if (ScriptPanel.getResultTable(owner).getSelectedRow()
                    == ScriptPanel.getSelectedRow(owner)) {
                return;
            }
            // Locking on the panel makes recording the row and loading the dataset exclusive with
            // any other code that synchronizes on the same panel.
            synchronized (owner) {
                final int selectedRow =
                        ScriptPanel.getResultTable(owner)
                        .getSelectedRow();
                ScriptPanel.setSelectedRow(owner,
                        selectedRow);

                // The cell is read at column -1 and cast to Dataset. Anything else throws
                // ClassCastException, which escapes this method because only IO exceptions are
                // caught.
                final Dataset result =
                        (Dataset) ScriptPanel.getResultTable(
                        owner).getValueAt(selectedRow, -1);
                final Dataset dataset =
                        ScriptPanel.getDataService(
                        owner).loadDataset(result.
                            getSymbol(),
                        result.
                            getStockId(),
                        result.
                            getInterval().
                            getSeconds());

                // Only starting the thread happens inside the lock, so the chart opens after the
                // lock has been released.
                new Thread(new DatasetLoaderTask(this,
                        dataset)).start();
            }
        } catch (final FileNotFoundException ex) {
            ErrorReporter.reportException(ex);
        } catch (final IOException ex) {
            ErrorReporter.reportException(ex);
        }
    }
}
