package ixnenia;

import ixnenia.core.Dataset;
import ixnenia.feed.DataSource;

class DatasetLoadTask implements Runnable {

    DatasetLoadTask(Main owner, DataSource panel, Dataset ctx) {
        this.main = owner;
        this.panel = panel;
        this.dataset = ctx;
    }

    public void run() {
        DatasetCache.load(panel, dataset);
    }

    final Dataset dataset;
    final DataSource panel;
    final Main main;
}
