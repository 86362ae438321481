/*
 * Handles each action by calling ChartPanel2.adjust on its chart with the arguments 1 and -1.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartZoomOutListener implements ActionListener {

    ChartZoomOutListener(ChartPanel2 panel) {
        chart = panel;
    }

    public void actionPerformed (ActionEvent e) {
        ChartPanel2.adjust(chart, 1, -1);
    }

    final ChartPanel2 chart;
}
