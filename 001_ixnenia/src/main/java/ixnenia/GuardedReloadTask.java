package ixnenia;

class GuardedReloadTask implements Runnable {

    final ChartPanel2 chartPanel;

    GuardedReloadTask(ChartPanel2 chartpanel) {
        super();
        this.chartPanel = chartpanel;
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
