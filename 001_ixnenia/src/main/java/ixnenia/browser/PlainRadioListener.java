/*
 * Forwards each action event it receives to WatchlistPanel.onPlainRadio with the panel given at
 * construction; the event itself is dropped.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlainRadioListener implements ActionListener {

    final WatchlistPanel panel;

    PlainRadioListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.onPlainRadio(panel);
    }
}
