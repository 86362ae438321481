/*
 * Forwards action events to StopOrderPanel.handleClose with the panel given at construction,
 * passing the event through unchanged.
 */
package ixnenia.stops;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopOrderSixthActionListener implements ActionListener {

    final StopOrderPanel stopOrderPanel;

    StopOrderSixthActionListener(StopOrderPanel stopOrderPanel) {
        this.stopOrderPanel = stopOrderPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        StopOrderPanel.handleClose(stopOrderPanel, evt);
    }

}
