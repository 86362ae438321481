/*
 * Turns every change of the listened document into a call to WatchlistPanel.scheduleRefresh for
 * the panel given at construction, so any edit requests a refresh.
 */
package ixnenia.browser;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class NameFieldListener implements DocumentListener {

    final WatchlistPanel panel;

    NameFieldListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        WatchlistPanel.scheduleRefresh(panel);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        WatchlistPanel.scheduleRefresh(panel);
    }

    /**
     * Attribute changes carry no text edit, yet they still schedule a refresh like inserts and
     * removals.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        WatchlistPanel.scheduleRefresh(panel);
    }
}
