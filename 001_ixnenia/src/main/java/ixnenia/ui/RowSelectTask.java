package ixnenia.ui;

import ixnenia.dao.Strategy;

/**
 * Runnable that restores the row selection for a strategy while selection
 * events are suppressed.
 */
class RowSelectTask implements Runnable {

	private final Strategy strategy;
	private final MainController owner;
	private final int row;

	RowSelectTask(MainController owner, Strategy strategy, int row) {
		this.owner = owner;
		this.strategy = strategy;
		this.row = row;
	}

	public void run() {
		owner.setSuppressed(true);
		if (strategy.isPersistent()) {
			owner.view().setRowSelectionInterval(row, row);
		} else {
			owner.view().clearSelection();
		}
		owner.setSuppressed(false);
	}

}
