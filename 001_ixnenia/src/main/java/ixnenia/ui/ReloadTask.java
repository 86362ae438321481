package ixnenia.ui;

// Reloads the controller with its current strategy
class ReloadTask implements Runnable {
	final MainController owner;

	ReloadTask(MainController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		MainController.reload(owner, owner.strategy);
	}
}
