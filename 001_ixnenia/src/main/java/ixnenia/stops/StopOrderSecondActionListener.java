/*
 * On any action event, calls StopOrderPanel.refreshEnabled for the panel given at construction;
 * the event itself is not passed on.
 */
package ixnenia.stops;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopOrderSecondActionListener implements ActionListener {

    final StopOrderPanel stopOrderPanel;

    StopOrderSecondActionListener(StopOrderPanel stopOrderPanel) {
        this.stopOrderPanel = stopOrderPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        StopOrderPanel.refreshEnabled(stopOrderPanel);
    }

}
