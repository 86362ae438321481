/*
 * Runnable that opens a dataset through the application context with the panel's data source, then
 * sets the panel's active view from the context.
 */
package ixnenia.datapanel;

import ixnenia.core.Dataset;
import ixnenia.AppContext;

class DatasetLoadTask implements Runnable {
  final Dataset dataset;

  final DatasetSelectionListener owner;

  DatasetLoadTask(DatasetSelectionListener owner, Dataset dataset) {
    this.owner = owner;
    this.dataset = dataset;
  }

  @Override
  public void run() {
    AppContext.getInstance()
      .openDataset(
        DatasetPanel.getDataSource(this.owner.owner),
        this.dataset, null, true, false);
    // Read only after openDataset has returned on this thread.
    this.owner.owner.setActiveView(
      AppContext.getInstance()
      .getActiveView());
  }
}
