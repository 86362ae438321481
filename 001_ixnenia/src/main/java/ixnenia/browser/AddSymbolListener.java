/*
 * Passes each action event, with the panel given at construction, on to the static
 * WatchlistPanel.onAddSymbolClicked.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddSymbolListener implements ActionListener {

    final WatchlistPanel panel;

    AddSymbolListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.onAddSymbolClicked(panel, e);
    }
}
