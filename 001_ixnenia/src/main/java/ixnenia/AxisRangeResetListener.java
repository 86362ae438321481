/*
 * Action handler that puts a ChartPanel2 back on its default range axis, installs it on the plot
 * and re-fits the range, the reverse of the alternate-axis switch.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AxisRangeResetListener implements ActionListener {
    final ChartPanel2 owner;


    AxisRangeResetListener(ChartPanel2 chartPanel) {
        owner = chartPanel;
    }


    public void actionPerformed(ActionEvent ae) {
        ChartPanel2.setActiveAxis(owner, ChartPanel2.getDefaultAxis(owner));
        ChartPanel2.getPlot(owner).setRangeAxis(ChartPanel2.getActiveAxis(owner));
        owner.autoAdjustRange();
    }
}
