package ixnenia.ui;

import ixnenia.ErrorReporter;
import ixnenia.feed.DataSource;

/**
 * Runnable that resets the engine's running state and wakes the threads
 * waiting on its owner.
 */
class FinishTask implements Runnable {

	private final BacktestEngine owner;
	private final DataSource job;

	FinishTask(BacktestEngine owner, DataSource job) {
		this.owner = owner;
		this.job = job;
	}

	public void run() {
		try {
			owner.running = false;
			owner.runBacktest(job, false);
			synchronized (BacktestEngine.ownerOf(owner)) {
				BacktestEngine.ownerOf(owner).notifyAll();
			}
		} catch (Throwable t) {
			ErrorReporter.reportException(t);
		}
	}
}
