/*
 * Runnable that passes its data source and dataset to DatasetCache.put when run, doing the same
 * work as LoadDatasetTask.
 */
package ixnenia.datasets;

import ixnenia.DatasetCache;
import ixnenia.core.Dataset;
import ixnenia.feed.DataSource;

class ReloadDatasetTask implements Runnable {
   final DataSource source;
   final Dataset dataset;
   final DatasetPanel owner;

   ReloadDatasetTask(DatasetPanel parent, DataSource source, Dataset dataset) {
      this.owner = parent;
      this.source = source;
      this.dataset = dataset;
   }

   public void run() {
      DatasetCache.put(this.source, this.dataset);
   }
}
