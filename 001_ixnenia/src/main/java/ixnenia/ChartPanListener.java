/*
 * Handles each action by calling ChartPanel2.adjust on its chart with the arguments 1 and -2.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartPanListener implements ActionListener {

    ChartPanListener(ChartPanel2 chart) {
        this.chart = chart;
    }

    public void actionPerformed (ActionEvent e) {
        ChartPanel2.adjust(chart, 1, -2);
    }

    final ChartPanel2 chart;
}
