/*
 * Forwards each action event, along with its Main window, to Main.handleSaveSettings.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {
   final Main mainWindow;

   SaveActionListener(final Main main) {
      this.mainWindow = main;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Main.handleSaveSettings(this.mainWindow, actionEvent);
   }
}
