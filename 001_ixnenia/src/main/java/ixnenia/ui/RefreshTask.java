/*
 * Clears the controller's refreshing flag, then queues FinishRefreshTask on the Swing event thread
 * to call the controller's finish.
 */
package ixnenia.ui;

import javax.swing.SwingUtilities;

class RefreshTask implements Runnable {
	final MainController owner;

	RefreshTask(MainController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setRefreshing(false);
		SwingUtilities.invokeLater(new FinishRefreshTask(this));
	}
}
