/*
 * Shows a plain input dialog over the Main window and stores what it returns through
 * Main.setDialogResult. A cancelled dialog yields null, which is stored as is. Errors go to
 * ErrorReporter.
 */
package ixnenia;

import javax.swing.JOptionPane;

class InputDialogTask implements Runnable {
   final String message;
   final String title;
   final Main mainWindow;

   InputDialogTask(final Main main, final String message, final String title) {
      this.mainWindow = main;
      this.message = message;
      this.title = title;
   }

   public void run() {
      try {
         Main.setDialogResult(this.mainWindow, JOptionPane.showInputDialog(this.mainWindow, this.message, this.title, JOptionPane.PLAIN_MESSAGE));
      } catch (Throwable t) {
         ErrorReporter.reportException(t);
      }

   }
}
