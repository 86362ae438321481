/*
 * On any action event, calls StopOrderPanel.refreshEnabled for the panel given at construction;
 * the event itself is not passed on.
 */
package ixnenia.stops;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopOrderFourthActionListener implements ActionListener {

    final StopOrderPanel stopOrderPanel;

    StopOrderFourthActionListener(StopOrderPanel stopOrderPanel) {
        this.stopOrderPanel = stopOrderPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        StopOrderPanel.refreshEnabled(stopOrderPanel);
    }

}
