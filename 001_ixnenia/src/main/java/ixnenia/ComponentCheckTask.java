/*
 * Runnable that calls Main.confirmYesNoCancel with the stored title, text and parent, then stores
 * the answer in main through Main.setResult.
 */
package ixnenia;

import java.awt.Component;

class ComponentCheckTask
    implements Runnable {

    final String title;
    final String text;
    final Component parent;
	final Main main;

    ComponentCheckTask(Main main, String title, String text, Component parent) {
        super();
        this.main = main;
        this.title = title;
        this.text = text;
        this.parent = parent;
    }

    @Override
	public void run() {
        try {
            Main.setResult(main, Main.confirmYesNoCancel(main, title, text, parent));
        } catch(Throwable e) {
            ErrorReporter.reportException(e);
        }
    }
}
