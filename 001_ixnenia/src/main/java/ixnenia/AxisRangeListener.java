/*
 * Action handler that switches a ChartPanel2 to its alternate range axis and installs that axis on
 * the plot.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AxisRangeListener implements ActionListener {
    final ChartPanel2 owner;


    AxisRangeListener(ChartPanel2 chartPanel) {
        owner = chartPanel;
    }


    public void actionPerformed(ActionEvent ae) {
        ChartPanel2.setActiveAxis(owner, ChartPanel2.getAlternateAxis(owner));
        ChartPanel2.getPlot(owner).setRangeAxis(ChartPanel2.getActiveAxis(owner));
        // The range is re-fitted only after the swap, so it is computed against the newly
        // installed axis.
        owner.autoAdjustRange();
    }
}
