package ixnenia.ui;

import java.util.List;

import ixnenia.dao.Strategy;

/**
 * Runnable that selects the current strategy's row in the loaded history.
 */
class HistorySelectTask implements Runnable {

	private final HistoryLoadTask owner;
	private final List history;

	HistorySelectTask(HistoryLoadTask owner, List history) {
		this.owner = owner;
		this.history = history;
	}

	public void run() {
		for (int i = 0; i < history.size(); i++) {
			if (((Strategy) history.get(i)).equals(owner.owner.selected)) {
				owner.owner.view().setRowSelectionInterval(i, i);
				break;
			}
		}
	}
}
