package ixnenia.ui;

import ixnenia.model2.Refreshable;
import ixnenia.model2.ResultsTableModel;
import ixnenia.performance.PerformanceTracker;

/**
 * Runnable that sets the tracker on the results table model and refreshes it.
 */
class ModelRefreshTask implements Runnable {

	private final PerformanceTracker tracker;
	private final BacktestEngine owner;

	ModelRefreshTask(BacktestEngine owner, PerformanceTracker tracker) {
		this.owner = owner;
		this.tracker = tracker;
	}

	public void run() {
		((ResultsTableModel) BacktestEngine.ownerOf(owner).resultsTable().getModel()).setTracker(tracker);
		((Refreshable) BacktestEngine.ownerOf(owner).resultsTable().getModel()).refresh();
	}
}
