/*
 * Passes a save action and its event to Main.saveChartImage for the stored main window.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainSaveActionListener implements ActionListener {

    final Main mainWindow;

    MainSaveActionListener(final Main mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        Main.saveChartImage(this.mainWindow, ae);
    }
}
