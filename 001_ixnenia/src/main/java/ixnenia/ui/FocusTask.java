package ixnenia.ui;

/**
 * Runnable that transfers focus back to the script input field.
 */
class FocusTask implements Runnable {

	private final MainController owner;

	FocusTask(MainController owner) {
		this.owner = owner;
	}

	public void run() {
		owner.scriptField().requestFocusInWindow();
	}
}
