/*
 * Forwards each action event, together with the Main window it was built with, to
 * Main.handleAboutAction.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutActionListener implements ActionListener {
   final Main mainWindow;

   AboutActionListener(final Main main) {
      this.mainWindow = main;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Main.handleAboutAction(this.mainWindow, actionEvent);
   }
}
