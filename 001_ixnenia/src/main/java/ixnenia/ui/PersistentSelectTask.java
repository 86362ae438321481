package ixnenia.ui;

import ixnenia.dao.Strategy;

/**
 * Runnable that restores the row selection when both the selected and the
 * given strategy are persistent, and clears it otherwise.
 */
class PersistentSelectTask implements Runnable {

	private final Strategy strategy;
	private final MainController owner;

	PersistentSelectTask(MainController owner, Strategy strategy) {
		this.owner = owner;
		this.strategy = strategy;
	}

	public void run() {
		owner.setSuppressed(true);
		if (!owner.selected.isPersistent()) {
			owner.view().clearSelection();
			owner.setSuppressed(false);
			return;
		}
		if (strategy.isPersistent()) {
			owner.view().setRowSelectionInterval(owner.rowOf(), owner.rowOf());
		}
		owner.setSuppressed(false);
	}

}
