/*
 * Pans the given chart by calling ChartPanel2.pan with the values 1 and -5.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartPanListener2 implements ActionListener {

    final ChartPanel2 chart;

    ChartPanListener2(final ChartPanel2 chart) {
        this.chart = chart;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        ChartPanel2.pan(this.chart, 1, -5);
    }
}
