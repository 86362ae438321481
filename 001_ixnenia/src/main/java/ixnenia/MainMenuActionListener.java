/*
 * Passes a menu action and its event to Main.showWatchlists for the stored main window.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainMenuActionListener implements ActionListener {

    final Main mainWindow;

    MainMenuActionListener(final Main mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        Main.showWatchlists(this.mainWindow, ae);
    }
}
