package ixnenia.browser;

import ixnenia.model2.Refreshable;

class RefreshTableTask implements Runnable {
	final DownloadWorker owner;

	RefreshTableTask(final DownloadWorker downloadworker) {
		this.owner = downloadworker;
	}

	@Override
	public void run() {
		((Refreshable) WatchlistPanel.getItemTable(owner.owner).getModel())
				.refresh();
	}
}
