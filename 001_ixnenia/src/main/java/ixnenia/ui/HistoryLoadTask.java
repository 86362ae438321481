package ixnenia.ui;

import java.util.List;

import javax.swing.SwingUtilities;

import ixnenia.dao.Strategy;

/**
 * Runnable that sets a new strategy, loads the strategy history and then
 * selects the current strategy in it on the event thread.
 */
class HistoryLoadTask implements Runnable {

	final MainController owner;

	HistoryLoadTask(MainController owner) {
		this.owner = owner;
	}

	public void run() {
		Strategy strategy = new Strategy();
		owner.setStrategy(strategy);
		// get the list of strategies
		List history = owner.historyModel().model().getHistory();
		SwingUtilities.invokeLater(new HistorySelectTask(this, history));
	}
}
