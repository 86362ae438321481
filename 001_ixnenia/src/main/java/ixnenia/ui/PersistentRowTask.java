package ixnenia.ui;

import ixnenia.dao.Strategy;

/**
 * Runnable restoring the selected row for a persistent strategy and
 * clearing it otherwise.
 */
class PersistentRowTask implements Runnable {

	private final Strategy strategy;
	private final MainController owner;
	private final int row;

	PersistentRowTask(MainController owner, Strategy strategy, int row) {
		this.owner = owner;
		this.strategy = strategy;
		this.row = row;
	}

	public void run() {
		if (strategy.isPersistent()) {
			owner.view().setRowSelectionInterval(row, row);
		} else {
			owner.view().clearSelection();
		}
		owner.setSuppressed(false);
	}

}
