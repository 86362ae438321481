/*
 * Forwards each action event it receives to WatchlistPanel.onGroupRadio with the panel given at
 * construction; the event itself is dropped.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GroupRadioListener implements ActionListener {

    final WatchlistPanel panel;

    GroupRadioListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.onGroupRadio(panel);
    }
}
