package ixnenia.ui;

import ixnenia.dao.Strategy;

/**
 * Runnable that selects the given strategy in the controller.
 */
class ApplyStateTask implements Runnable {

	private final Strategy strategy;
	private final MainController owner;

	ApplyStateTask(MainController owner, Strategy strategy) {
		this.owner = owner;
		this.strategy = strategy;
	}

	public void run() {
		owner.selectStrategy(strategy);
	}
}
