/*
 * On every typed key it queues a SaveScriptTask on the event thread, but only while the controller
 * has a strategy selected.
 */
package ixnenia.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

class KeyTypedHandler extends KeyAdapter {

	final MainController portfolioPanel;

	KeyTypedHandler(MainController portfolioPanel) {
		this.portfolioPanel = portfolioPanel;
	}

	@Override
	public void keyTyped(final KeyEvent e) {
		if (portfolioPanel.selectedStrategy != null) {
			// invokeLater runs the save after the current key event has finished being handled.
			SwingUtilities.invokeLater(new SaveScriptTask(this));
		}
	}
}
