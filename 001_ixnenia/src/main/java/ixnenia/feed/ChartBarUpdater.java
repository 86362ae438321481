/*
 * Advances a dataset's stock chart by one bar and sets its date axis range once the series holds a
 * single item. Any Throwable goes to the error reporter instead of escaping run.
 */
package ixnenia.feed;

import ixnenia.core.Dataset;
import ixnenia.core.IStockChart;
import ixnenia.ErrorReporter;

class ChartBarUpdater implements Runnable {

    final ApiDataSource parent;

    final Dataset dataset;

    final boolean moveNext;

    ChartBarUpdater(ApiDataSource parent, Dataset dataset, boolean moveNext) {
        this.parent = parent;
        this.dataset = dataset;
        this.moveNext = moveNext;
    }

    @Override
    public void run() {
        try {
            IStockChart chart = this.dataset.getStockChart();
            int itemCount = moveNext ? 1 : 0;
            if (DataSource.state == 0) {
                if (moveNext) {
                    chart.moveToNextBar();
                }
                itemCount = this.dataset.getSeries().getItemCount();
            }
            // When the state is not zero the series is never read, so moveNext alone (itemCount 1)
            // decides whether the axis range is set.
            if (itemCount == 1) {
                chart.setDateAxisRange();
            }
        } catch (Throwable th) {
            ErrorReporter.reportException(th);
        }
    }
}
