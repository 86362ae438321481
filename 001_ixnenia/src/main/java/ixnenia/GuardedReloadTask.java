/*
 * Runnable that reloads a chart panel's data and reports any exception, unless ChartPanel2 says
 * the panel is stopping, in which case the exception is dropped.
 */
package ixnenia;

class GuardedReloadTask implements Runnable {

    final ChartPanel2 chartPanel;

    GuardedReloadTask(ChartPanel2 chartPanel) {
        super();
        this.chartPanel = chartPanel;
    }

    @Override
	public void run() {
        try {
            ChartPanel2.reloadData(chartPanel);
        } catch(Exception exception) {
            if (!ChartPanel2.isStopping(chartPanel)) {
                ErrorReporter.reportException(exception);
            }
        }
    }
}
