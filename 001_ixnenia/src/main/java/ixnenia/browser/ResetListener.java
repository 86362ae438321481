/*
 * Forwards each action event, with the panel given at construction, to
 * WatchlistPanel.refreshActionPerformed, which receives the event unchanged.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {

    final WatchlistPanel panel;

    ResetListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.refreshActionPerformed(panel, e);
    }
}
