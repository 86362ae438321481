/*
 * Reacts to row selection in a dataset panel's table. When the selection settles on a new row, it
 * records that row on the panel and loads the chosen dataset through the panel's data source on
 * the calling thread. It then hands the dataset to a new DatasetLoadTask thread. I/O failures from
 * loading go to the error reporter.
 */
package ixnenia.datapanel;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixnenia.core.Dataset;
import ixnenia.ErrorReporter;

class DatasetSelectionListener implements ListSelectionListener {
  final DatasetPanel owner;

  DatasetSelectionListener(DatasetPanel owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    try {
      // Skips intermediate events while the selection is still changing.
      if (e.getValueIsAdjusting()) {
        return;
      }

      // -1 means no row is selected.
      if (DatasetPanel.getTable(this.owner)
        .getSelectedRow() == -1) {
        return;
      }

      // Reselecting the row already recorded on the panel does nothing, so the same dataset is not
      // reloaded.
      if (DatasetPanel.getTable(this.owner)
        .getSelectedRow() != DatasetPanel.getSelectedRow(this.owner)) {
        // Reading, recording and loading the row all happen under the panel's monitor.
        synchronized (this.owner) {
          int selectedRow = DatasetPanel.getTable(this.owner)
            .getSelectedRow();
          DatasetPanel.setSelectedRow(this.owner, selectedRow);

          // Column -1 is passed to getValueAt, and the cast requires the model to return the row's
          // Dataset there.
          Dataset selected = (Dataset) DatasetPanel.getTable(this.owner)
            .getValueAt(selectedRow, -1);

          Dataset dataset = DatasetPanel.getDataSource(this.owner)
            .loadDataset(
              selected.getSymbol(), selected.getStockId(),
              selected.getInterval()
              .getSeconds());

          // Opening the dataset runs on a new thread, one per selection.
          Thread thread = new Thread(new DatasetLoadTask(this, dataset));
          thread.start();
        }
      }
    } catch (FileNotFoundException ex) {
      ErrorReporter.reportException(ex);
    } catch (IOException ex) {
      ErrorReporter.reportException(ex);
    }
  }
}
