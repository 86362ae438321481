/*
 * Applies a status text and colour to the main window through Main.setStatusText when run.
 */
package ixnenia;

import java.awt.Color;

class StatusColorTask implements Runnable {

    final String text;
    final Color color;
    final Main mainWindow;

    StatusColorTask(final Main mainWindow, final String text, final Color color) {
        this.mainWindow = mainWindow;
        this.text = text;
        this.color = color;
    }

    @Override
    public void run() {
        Main.setStatusText(this.mainWindow, this.text, this.color);
    }
}
