/*
 * Clears the controller's table selection, with the selecting flag raised before the change and
 * lowered after it.
 */
package ixnenia.ui;

/**
 * Runnable to clear table selection.
 */
class ClearSelectionTask implements Runnable {
	final MainController owner;

	ClearSelectionTask(MainController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		MainController.setSelecting(owner, true);
		MainController.getTable(owner).clearSelection();
		MainController.setSelecting(owner, false);
	}
}
