/*
 * Moves the chart to its next bar and sets the date axis range, like the bar updater, then also
 * auto-adjusts the value range and repaints. All of it runs inside one catch that reports any
 * Throwable.
 */
package ixnenia.feed;

import ixnenia.core.Dataset;
import ixnenia.core.IStockChart;
import ixnenia.ErrorReporter;
import ixnenia.ChartPanel2;

class ChartRangeUpdater implements Runnable {

    final ApiDataSource parent;

    final Dataset dataset;

    final boolean moveNext;

    ChartRangeUpdater(ApiDataSource parent, Dataset dataset, boolean moveNext) {
        this.parent = parent;
        this.dataset = dataset;
        this.moveNext = moveNext;
    }

    @Override
    public void run() {
        // DataSource.state is read once, so both checks below act on the same value even if the
        // shared state changes meanwhile.
        int dc = DataSource.state;
        try {
            IStockChart chart = this.dataset.getStockChart();
            int itemCount = moveNext ? 1 : 0;
            if (dc == 0) {
                if (moveNext) {
                    chart.moveToNextBar();
                }
                itemCount = this.dataset.getSeries().getItemCount();
            }
            if (dc == 0) {
                if (itemCount == 1) {
                    chart.setDateAxisRange();
                }
                // The item count is read again after setDateAxisRange. With a nonzero state it
                // stays 1 or 0 from moveNext, so the range is adjusted only when moveNext is set.
                itemCount = this.dataset.getSeries().getItemCount();
            }
            // The cast requires the chart to be a ChartPanel2; any other chart throws
            // ClassCastException, which the catch reports.
            if (itemCount > 0) {
                ((ChartPanel2)chart).autoAdjustRange();
            }
            chart.repaint();
        } catch (Throwable th) {
            ErrorReporter.reportException(th);
        }
    }
}
