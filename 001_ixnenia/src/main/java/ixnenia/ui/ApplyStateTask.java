package ixnenia.ui;

import ixnenia.dao.Strategy;

/**
 * Runnable that selects the given strategy in the controller.
 */
class ApplyStateTask implements Runnable {

	private final Strategy series;
	private final MainController owner;

	ApplyStateTask(MainController owner, Strategy series) {
		this.owner = owner;
		this.series = series;
	}

	public void run() {
		owner.selectStrategy(series);
	}
}
