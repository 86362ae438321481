package ixnenia.datasets;

import ixnenia.DatasetCache;
import ixnenia.core.Dataset;
import ixnenia.feed.DataSource;

class ReloadDatasetTask implements Runnable {
   final DataSource actions;
   final Dataset dataset;
   final DatasetPanel owner;

   ReloadDatasetTask(DatasetPanel parent, DataSource actions, Dataset dataset) {
      this.owner = parent;
      this.actions = actions;
      this.dataset = dataset;
   }

   public void run() {
      DatasetCache.put(this.actions, this.dataset);
   }
}
