package ixnenia.ui;

/**
 * Runnable that clears the selection while selection events are suppressed.
 */
class ClearSelectionTask2 implements Runnable {

	private final MainController owner;

	ClearSelectionTask2(MainController owner) {
		this.owner = owner;
	}

	public void run() {
		owner.setSuppressed(true);
		owner.view().clearSelection();
		owner.setSuppressed(false);
	}
}
