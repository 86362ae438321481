/*
 * Resets the chart's visible range to run from the start of the first period to the start of the
 * last period.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartResetRangeListener implements ActionListener {

    final ChartPanel2 chart;

    ChartResetRangeListener(final ChartPanel2 chart) {
        this.chart = chart;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // The guard keeps an empty series from asking for period -1.
        if (ChartPanel2.getSeries(this.chart).getItemCount() > 0) {
            this.chart.setRange(ChartPanel2.getSeries(this.chart).getPeriod(0).getStart(),
                ChartPanel2.getSeries(this.chart).getPeriod(ChartPanel2.getSeries(this.chart).getItemCount() - 1).getStart(),
                false);
        }
    }
}
