/*
 * Passes each action event, with the panel given at construction, on to the static
 * WatchlistPanel.onSaveClicked.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {

    final WatchlistPanel panel;

    ApplyListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.onSaveClicked(panel, e);
    }
}
