/*
 * Refreshes a watchlist panel's item-table model like the worker task does, but hands any
 * Throwable, including a failed cast to Refreshable, to the error reporter instead of letting it
 * escape run.
 */
package ixnenia.browser;

import ixnenia.ErrorReporter;
import ixnenia.model2.Refreshable;

class SafeRefreshTask implements Runnable {
	final WatchlistPanel panel;

	SafeRefreshTask(final WatchlistPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		try {
			((Refreshable) WatchlistPanel.getItemTable(panel).getModel())
					.refresh();
		} catch (Throwable throwable) {
			ErrorReporter.reportException(throwable);
		}
	}
}
