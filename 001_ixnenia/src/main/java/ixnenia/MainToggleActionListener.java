/*
 * Passes a toggle action and its event to Main.toggleQuoteBoard for the stored main window.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainToggleActionListener implements ActionListener {

    final Main mainWindow;

    MainToggleActionListener(Main mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        Main.toggleQuoteBoard(this.mainWindow, ae);
    }
}
