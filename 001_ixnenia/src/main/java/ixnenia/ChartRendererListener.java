/*
 * Switches the chart's plot back to the chart's default renderer when the action fires.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartRendererListener implements ActionListener {

    final ChartPanel2 chart;

    ChartRendererListener(final ChartPanel2 chart) {
        this.chart = chart;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        ChartPanel2.getPlot(this.chart).setRenderer(ChartPanel2.getDefaultRenderer(this.chart));
    }
}
