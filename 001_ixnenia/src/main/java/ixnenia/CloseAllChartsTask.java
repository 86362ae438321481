/*
 * Disposes the chart at index 0 of the owner's chart list. In mode 0 it repeats until the list is
 * empty, which depends on each dispose shrinking the list. Otherwise it disposes only one chart.
 */
package ixnenia;

class CloseAllChartsTask implements Runnable {
    CloseAllChartsTask(Main main) {
        this.main = main;
    }

    public void run() {
        int mode = AppContext.mode;
        while(Main.getCharts(main).size()>0) {
            ((ChartPanel2) Main.getCharts(main).get(0)).dispose();
            if (mode != 0) {
                break;
            }
        }
    }

    final Main main;
}
