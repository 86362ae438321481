/*
 * Passes a button action and its event to Main.requestStop for the stored main window.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainButtonActionListener implements ActionListener {
    
    final Main mainWindow;
    
    MainButtonActionListener(final Main mainWindow) {
        this.mainWindow = mainWindow;
    }
    
    @Override
    public void actionPerformed(final ActionEvent ae) {
        Main.requestStop(this.mainWindow, ae);
    }
}
