/*
 * Forwards action events to StopOrderPanel.handleApply with the panel given at construction; the
 * event is passed through unchanged.
 */
package ixnenia.stops;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopOrderFifthActionListener implements ActionListener {

    final StopOrderPanel stopOrderPanel;

    StopOrderFifthActionListener(StopOrderPanel stopOrderPanel) {
        this.stopOrderPanel = stopOrderPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        StopOrderPanel.handleApply(stopOrderPanel, event);
    }

}
