/*
 * Forwards action events to ActionPanel.handleSecondAction with the panel given at construction,
 * so the handling logic stays in ActionPanel.
 */
package ixnenia.stops;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionPanelSecondActionListener implements ActionListener {

    final ActionPanel panel;

    ActionPanelSecondActionListener(ActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActionPanel.handleSecondAction(panel, e);
    }

}
