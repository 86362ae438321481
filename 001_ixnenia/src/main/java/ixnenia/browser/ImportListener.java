/*
 * Forwards each action event, with the panel given at construction, to
 * WatchlistPanel.onImportClicked, which receives the event unchanged.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportListener implements ActionListener {

    final WatchlistPanel panel;

    ImportListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.onImportClicked(panel, e);
    }
}
