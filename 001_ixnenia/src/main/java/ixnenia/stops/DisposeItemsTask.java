/*
 * Disposes each chart panel in the given list. RequestDataTask runs it on the event thread through
 * invokeAndWait, and with a nonzero guard it stops after the first panel.
 */
package ixnenia.stops;

import java.util.List;

import ixnenia.ChartPanel2;

class DisposeItemsTask implements Runnable {

    final List charts;
    
    final RequestDataTask task;
    
    DisposeItemsTask(RequestDataTask task, List charts) {
        this.task = task;
        this.charts = charts;
        
    }

    @Override
    public void run() {
        int token = PortfolioController.guard;
        for  (ChartPanel2 cp : (List<ChartPanel2>) charts) {
            cp.dispose();
            if (token != 0) {
                break;
            }
        }
    }
    
}
