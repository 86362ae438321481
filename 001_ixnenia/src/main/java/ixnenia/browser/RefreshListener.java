/*
 * Forwards each action event, with the panel given at construction, to
 * WatchlistPanel.onStartClicked, which receives the event unchanged.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {

    final WatchlistPanel panel;

    RefreshListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.onStartClicked(panel, e);
    }
}
