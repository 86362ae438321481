/*
 * Gives the owning controller's results table a new ResultsTableModel, then asks the controller to
 * update its view.
 */
package ixnenia.ui;

import ixnenia.model2.ResultsTableModel;

/**
 * Runnable to reset the results table model.
 */
class ResetModelTask implements Runnable {
	final BacktestEngine owner;

	ResetModelTask(BacktestEngine owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		BacktestEngine.ownerOf(owner).getResultsTable().setModel(new ResultsTableModel());
		BacktestEngine.ownerOf(owner).updateView();
	}
}
