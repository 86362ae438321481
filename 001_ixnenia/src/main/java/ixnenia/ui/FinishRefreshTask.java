/*
 * Calls finish on the controller of the RefreshTask that queued it.
 */
package ixnenia.ui;

class FinishRefreshTask implements Runnable {
	final RefreshTask parent;

	FinishRefreshTask(RefreshTask parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.owner.finish();
	}
}
