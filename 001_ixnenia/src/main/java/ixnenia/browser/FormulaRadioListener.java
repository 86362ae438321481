/*
 * Forwards each action event it receives to WatchlistPanel.onFormulaRadio with the panel given at
 * construction; the event itself is dropped.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormulaRadioListener implements ActionListener {

    final WatchlistPanel panel;

    FormulaRadioListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatchlistPanel.onFormulaRadio(panel);
    }
}
