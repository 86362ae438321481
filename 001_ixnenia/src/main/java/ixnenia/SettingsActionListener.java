/*
 * Passes each action event, along with the Main window given at construction, to
 * Main.handleSettingsAction.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsActionListener implements ActionListener {
   final Main mainWindow;

   SettingsActionListener(final Main main) {
      this.mainWindow = main;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Main.handleSettingsAction(this.mainWindow, actionEvent);
   }
}
