/*
 * Copies the rate table and display options from the engine's owning controller into the engine's
 * primary tax ledger, passing any failure to ErrorHandler.
 */
package ixnenia.ui;

import ixnenia.ErrorHandler;

/**
 * Runnable to copy the owner's settings into the ledger. 
 */
class ApplySettingsTask implements Runnable {
	final BacktestEngine owner;

	ApplySettingsTask(BacktestEngine owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.primaryTaxLedger.setRates(BacktestEngine.ownerOf(owner).getRates());
			owner.primaryTaxLedger.setDisplayOptions((BacktestEngine.ownerOf(owner).getDisplayOptions()));
		} catch(Throwable t){ErrorHandler.handle(t); }
	}
}
