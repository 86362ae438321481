/*
 * Reloads and redraws each chart in the owner's chart list when mode is 0. In any other mode only
 * the first chart is handled, and an empty list does nothing.
 */
package ixnenia;

import java.util.List;

class ChartRefreshTask implements Runnable {

    ChartRefreshTask(Main main) {
        this.main = main;
    }

    public void run() {
        int mode = AppContext.mode;
        for (ChartPanel2 chart : (List<ChartPanel2>) Main.getCharts(main)) {
            chart.reload();
            chart.redraw();
            if (mode != 0) {
                break;
            }
        }
    }

    final Main main;
}
