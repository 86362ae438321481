/*
 * Starts a background thread per action that loads the script indicator onto the active chart.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ixnenia.dao.Script;

class StockFetchListener implements ActionListener {

    final Main mainWindow;
    final Script dataProvider;

    StockFetchListener(final Main mainWindow, final Script dataProvider) {
        this.mainWindow = mainWindow;
        this.dataProvider = dataProvider;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        final ChartPanel2 activeChart = this.mainWindow.getActiveChart();
        if (activeChart != null) {
            // The listener passes itself so the task can read dataProvider; no chart means no
            // thread.
            new Thread(new ChartDataLoadTask(this, activeChart)).start();
        }
    }
}
