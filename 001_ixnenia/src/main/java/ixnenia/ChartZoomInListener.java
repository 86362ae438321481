/*
 * Handles each action by calling ChartPanel2.adjust on its chart with the arguments 2 and -6.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartZoomInListener implements ActionListener {

    ChartZoomInListener(ChartPanel2 panel) {
        chart = panel;
    }

    public void actionPerformed (ActionEvent e) {
        ChartPanel2.adjust(chart, 2, -6);
    }

    final ChartPanel2 chart;
}
