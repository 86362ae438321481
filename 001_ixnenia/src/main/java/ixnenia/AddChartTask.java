/*
 * Runs on the caller's thread to build a new chart window for a data source and dataset, make it
 * the main window's current chart, add it to the desktop and register it.
 */
package ixnenia;

import javax.swing.event.InternalFrameListener;

import ixnenia.core.Dataset;
import ixnenia.feed.DataSource;

class AddChartTask implements Runnable {

    final Main mainWindow;
    final DataSource chartSource;
    final Dataset dataset;
    final InternalFrameListener frameListener;

    AddChartTask(final Main mainWindow, final DataSource chartSource, final Dataset dataset, 
                    final InternalFrameListener frameListener) {
        this.mainWindow = mainWindow;
        this.chartSource = chartSource;
        this.dataset = dataset;
        this.frameListener = frameListener;
    }

    @Override
    public void run() {
        try {
            // The chart is stored through Main first and then read back, so every later step works
            // on whatever Main holds as the current chart.
            Main.setCurrentChart(this.mainWindow, new ChartPanel2(this.chartSource, this.dataset, this.dataset.getCompanyName()));
            final ChartPanel2 chart = Main.getCurrentChart(this.mainWindow);
            chart.setDataSource(this.chartSource);
            chart.addInternalFrameListener(this.frameListener);
            this.mainWindow.getDesktop().add(chart);
            Main.getChartRegistry(this.mainWindow).register(chart);
        } catch (final Throwable ex) {
            ErrorReporter.reportException(ex);
        }
    }
}
