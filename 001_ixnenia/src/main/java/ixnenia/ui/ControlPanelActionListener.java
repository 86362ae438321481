/*
 * Passes each action event, together with the panel given at construction, to the static
 * ButtonPanel.buttonActionPerformed.
 */
package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelActionListener implements ActionListener {

    final ButtonPanel controlPanel;

    ControlPanelActionListener(ButtonPanel controlPanel) {
        this.controlPanel = controlPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ButtonPanel.buttonActionPerformed(controlPanel, e);
    }
}
