/*
 * Pans the given chart with the values 1 and -10, twice the second value ChartPanListener2 passes.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartPanWideListener implements ActionListener {

    final ChartPanel2 chart;

    ChartPanWideListener(final ChartPanel2 chart) {
        this.chart = chart;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        ChartPanel2.pan(this.chart, 1, -10);
    }
}
