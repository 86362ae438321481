/*
 * Finishes setting up an existing chart with a dataset and clears the main window's busy state at
 * the end.
 */
package ixnenia;

import javax.swing.event.InternalFrameListener;

import ixnenia.core.Dataset;

class ChartSetupTask implements Runnable {

    final Main mainWindow;
    final ChartPanel2 chart;
    final Dataset dataset;
    final InternalFrameListener frameListener;

    ChartSetupTask(final Main mainWindow, final ChartPanel2 chart, final Dataset dataset, 
                    final InternalFrameListener frameListener) {
        this.mainWindow = mainWindow;
        this.chart = chart;
        this.dataset = dataset;
        this.frameListener = frameListener;
    }

    @Override
    public void run() {
        try {
            this.chart.prepare();
            // The chart and dataset are linked both ways: the chart gets the dataset and the
            // dataset gets the chart.
            this.chart.setDataset(this.dataset);
            this.dataset.setStockChart(this.chart);
            this.mainWindow.updateLayout();
            this.chart.addInternalFrameListener(this.frameListener);
            // The range is adjusted after the dataset and layout are in place.
            this.chart.autoAdjustRange();
            // Busy is cleared only after every earlier step succeeds; a failure skips this line
            // and goes to the error report.
            Main.setBusyState(this.mainWindow, false);
        } catch (final Throwable ex) {
            ErrorReporter.reportException(ex);
        }
    }
}
