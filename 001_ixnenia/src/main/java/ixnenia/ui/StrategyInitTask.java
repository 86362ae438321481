/*
 * MonitorTask runs this through invokeAndWait. It replaces the controller's strategy with a
 * ScriptStrategy built from one listed strategy's script, context and the controller's lock, and
 * reports any throwable.
 */
package ixnenia.ui;

import ixnenia.ErrorReporter;
import ixnenia.dao.Strategy;

/**
 * Runnable that creates the script strategy for a listed strategy.
 */
class StrategyInitTask implements Runnable {

	private final MonitorTask owner;
	private final Strategy strategy;

	StrategyInitTask(MonitorTask owner, Strategy strategy) {
		this.owner = owner;
		this.strategy = strategy;
	}

	public void run() {
		try {
			owner.owner.strategy = new ScriptStrategy(strategy, strategy.getScript(), this.owner.owner.context, MainController.lockOf(this.owner.owner));
		} catch (Throwable t) {
			ErrorReporter.reportException(t);
		}
	}
}
