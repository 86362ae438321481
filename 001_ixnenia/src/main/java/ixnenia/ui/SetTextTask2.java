package ixnenia.ui;

import ixnenia.ErrorHandler;

/**
 * Runnable that clears the result labels before a single backtest and hands
 * the result tables to the engine's ledger.
 */
class SetTextTask2 implements Runnable {
	final BacktestEngine owner;

	SetTextTask2(BacktestEngine owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			BacktestEngine.ownerOf(owner).titleLabel().setText(null);
			BacktestEngine.ownerOf(owner).detailLabel().setText(null);
			new ApplySettingsTask(owner).run();
		} catch(Throwable t){ErrorHandler.handle(t); }
	}
}
