package ixnenia.browser;

import ixnenia.ErrorReporter;
import ixnenia.model2.Refreshable;

class SafeRefreshTask implements Runnable {
	final WatchlistPanel panel;

	SafeRefreshTask(final WatchlistPanel watchlistpanel) {
		this.panel = watchlistpanel;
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
