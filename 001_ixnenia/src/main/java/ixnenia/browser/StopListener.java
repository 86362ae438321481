/*
 * Forwards each action event, with the panel given at construction, to
 * WatchlistPanel.onStopRequested, which receives the event unchanged.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopListener implements ActionListener {

    final WatchlistPanel panel;

    StopListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.onStopRequested(panel, e);
    }
}
