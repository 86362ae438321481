/*
 * Runnable that, when run, asks the main window to refresh its view.
 */
package ixnenia.browser;

import ixnenia.AppContext;

class RefreshTask implements Runnable {

    final WatchlistPanel owner;

	RefreshTask(final WatchlistPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
        AppContext.getMain().refreshView();
	}

}
