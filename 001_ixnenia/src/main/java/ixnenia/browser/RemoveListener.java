/*
 * Forwards each action event, with the panel given at construction, to
 * WatchlistPanel.onDeleteClicked, which receives the event unchanged.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveListener implements ActionListener {

    final WatchlistPanel panel;

    RemoveListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.onDeleteClicked(panel, e);
    }
}
