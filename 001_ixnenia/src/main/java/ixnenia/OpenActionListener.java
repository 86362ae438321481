/*
 * Passes each action event, together with the stored Main window, to Main.handleOpenAction.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenActionListener implements ActionListener {
   final Main mainWindow;

   OpenActionListener(final Main main) {
      this.mainWindow = main;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Main.handleOpenAction(this.mainWindow, actionEvent);
   }
}
