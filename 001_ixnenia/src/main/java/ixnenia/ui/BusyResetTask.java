package ixnenia.ui;

import ixnenia.ErrorReporter;

/**
 * Runnable that clears the busy indicators and re-enables the view.
 */
class BusyResetTask implements Runnable {

	private final MainController owner;

	BusyResetTask(MainController owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			owner.busyLabel().setText(null);
			owner.busyLabel().setBusy(false);
			owner.busyLabel().setVisible(false);
			owner.view().setEnabled(true);
		} catch (Throwable t) {
			ErrorReporter.reportException(t);
		}
	}
}
