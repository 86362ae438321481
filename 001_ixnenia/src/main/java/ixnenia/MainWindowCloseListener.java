/*
 * Handles closing of the main window: marks it closing and hides it, waits for any running loader
 * thread to end, logs a message and shuts down the database connection.
 */
package ixnenia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import ixnenia.dao.DatabaseConnection;

class MainWindowCloseListener extends WindowAdapter {

    final Main mainWindow;

    MainWindowCloseListener(final Main mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        try {
            this.mainWindow.setClosing(true);
            // The window is hidden before the wait, so it disappears while the loader thread is
            // still running.
            this.mainWindow.setVisible(false);
            // Wait for loader thread to finish
            while (this.mainWindow.getLoaderThread() != null && this.mainWindow.getLoaderThread().isAlive()) {
                try {
                    // Polls every 100 ms; an interrupt is logged and the loop goes on, so
                    // interrupting does not end the wait.
                    Thread.sleep(100L);
                } catch (final InterruptedException ex) {
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            Logger.getLogger(Main.class.getName()).log(Level.INFO, MainWindowCloseListener.logMessage);
            DatabaseConnection.shutdown();
        } catch (final SQLException ex) {
            ErrorReporter.reportException(ex);
        }
    }
    private static final String logMessage;

    static {
        // Each character is XORed with one of five keys picked by its index modulo 5; index 7, for
        // example, uses the case 2 key.
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned so equal strings share one instance.
        logMessage = new String(chars).intern();
    }
}
