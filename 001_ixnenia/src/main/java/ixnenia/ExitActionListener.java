/*
 * Sends each action from its source to Main.handleExit with the stored Main window; the event
 * itself is not passed on.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionListener implements ActionListener {
   final Main mainWindow;

   ExitActionListener(final Main main) {
      this.mainWindow = main;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Main.handleExit(this.mainWindow);
   }
}
