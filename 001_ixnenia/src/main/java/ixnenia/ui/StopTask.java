package ixnenia.ui;

import ixnenia.ErrorHandler;

/**
 * Runnable that stops the controller and disables its save button.
 */
class StopTask implements Runnable {
	final MainController owner;

	StopTask(MainController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			MainController.stop(owner);
			MainController.getSaveButton(owner).setEnabled(false);
		} catch(Throwable t){ErrorHandler.handle(t); }
	}
}
