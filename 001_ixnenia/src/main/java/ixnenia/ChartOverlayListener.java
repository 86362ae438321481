/*
 * Reloads script drawing on the window's active chart when the action fires, building a new
 * ScriptDrawAdapter each time.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ixnenia.chartmouse.ScriptDrawAdapter;
import ixnenia.dao.Script;

class ChartOverlayListener implements ActionListener {

    final Main mainWindow;
    final Script provider;

    ChartOverlayListener(final Main mainWindow, final Script provider) {
        this.mainWindow = mainWindow;
        this.provider = provider;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        final ChartPanel2 activeChart = this.mainWindow.getActiveChart();
        // With no active chart the action does nothing.
        if (activeChart != null) {
            new ScriptDrawAdapter(this.provider).reload(activeChart);
        }
    }
}
