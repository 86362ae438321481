/*
 * Calls Main.showSelectionDialog with a label, default value, option list and parent component,
 * then hands the result to Main.setDialogResult. Because this is a Runnable, the caller chooses
 * the thread, and any Throwable goes to ErrorReporter.
 */
package ixnenia;

import java.awt.Component;
import java.util.List;

class MainBuildTask implements Runnable {
   final String label;
   final String defaultValue;
   final List options;
   final Component parent;
   final Main mainWindow;

   MainBuildTask(final Main main, final String label, final String defaultValue, final List options, final Component parent) {
      this.mainWindow = main;
      this.label = label;
      this.defaultValue = defaultValue;
      this.options = options;
      this.parent = parent;
   }

   public void run() {
      try {
         Main.setDialogResult(this.mainWindow, this.mainWindow.showSelectionDialog(this.label, this.defaultValue, this.options, this.parent));
      } catch (Throwable t) {
         ErrorReporter.reportException(t);
      }

   }
}
