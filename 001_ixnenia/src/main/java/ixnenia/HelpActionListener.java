/*
 * Forwards each action event, together with the Main window it was created for, to
 * Main.handleHelpAction.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener {
   final Main mainWindow;

   HelpActionListener(final Main main) {
      this.mainWindow = main;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Main.handleHelpAction(this.mainWindow, actionEvent);
   }
}
