/*
 * Makes the item table of the worker's owning watchlist panel refresh its model; the cast throws
 * ClassCastException if that model is not Refreshable.
 */
package ixnenia.browser;

import ixnenia.model2.Refreshable;

class RefreshTableTask implements Runnable {
	final DownloadWorker owner;

	RefreshTableTask(final DownloadWorker worker) {
		this.owner = worker;
	}

	@Override
	public void run() {
		((Refreshable) WatchlistPanel.getItemTable(owner.owner).getModel())
				.refresh();
	}
}
