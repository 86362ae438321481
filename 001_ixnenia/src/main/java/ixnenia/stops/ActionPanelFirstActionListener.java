/*
 * Forwards action events to ActionPanel.handleFirstAction with the panel given at construction, so
 * the handling logic stays in ActionPanel.
 */
package ixnenia.stops;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionPanelFirstActionListener implements ActionListener {

    final ActionPanel panel;

    ActionPanelFirstActionListener(ActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActionPanel.handleFirstAction(panel, e);
    }

}
