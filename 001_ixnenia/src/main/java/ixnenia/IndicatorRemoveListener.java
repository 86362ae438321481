/*
 * Handles a click on an indicator's menu item by asking the owning task's chart to remove that
 * task's indicator. It keeps the whole task rather than copying those two fields.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndicatorRemoveListener implements ActionListener {
    final IndicatorMenuItemTask task;

    IndicatorRemoveListener(final IndicatorMenuItemTask indicatorMenuItemTask) {
        this.task = indicatorMenuItemTask;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        this.task.chart.removeIndicator(this.task.indicator);
    }
}
