package ixnenia.ui;

/**
 * Runnable that runs the controller's initialization.
 */
class PanelCloseTask implements Runnable {

	private final StartupTask owner;

	PanelCloseTask(StartupTask owner) {
		this.owner = owner;
	}

	public void run() {
		owner.owner.initialize();
	}
}
