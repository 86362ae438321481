/*
 * Selects the first tab, index 0, in the controller's tab pane.
 */
package ixnenia.ui;

class ResetTabTask implements Runnable {
	final MainController owner;

	ResetTabTask(MainController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		MainController.getTabs(owner).setSelectedIndex(0);
	}
}
