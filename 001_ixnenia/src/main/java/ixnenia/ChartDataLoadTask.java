/*
 * Runs the script indicator against a chart's dataset, using the data provider of the listener
 * that started the load.
 */
package ixnenia;

import ixnenia.scripting.ScriptIndicator;

class ChartDataLoadTask implements Runnable {

    final StockFetchListener loader;
    final ChartPanel2 chart;

    ChartDataLoadTask(final StockFetchListener loader, final ChartPanel2 chart) {
        this.loader = loader;
        this.chart = chart;
    }

    @Override
    public void run() {
        new ScriptIndicator(this.chart.getDataset(), this.loader.dataProvider).executeAndRefresh(this.chart);
    }
}
