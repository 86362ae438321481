/*
 * A Runnable that hands its captured data source and dataset to DatasetCache.load when run.
 */
package ixnenia;

import ixnenia.core.Dataset;
import ixnenia.feed.DataSource;

class DatasetLoadTask implements Runnable {

    DatasetLoadTask(Main owner, DataSource dataSource, Dataset dataset) {
        this.main = owner;
        this.dataSource = dataSource;
        this.dataset = dataset;
    }

    public void run() {
        DatasetCache.load(dataSource, dataset);
    }

    final Dataset dataset;
    final DataSource dataSource;
    final Main main;
}
