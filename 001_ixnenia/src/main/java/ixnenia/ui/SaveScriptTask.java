package ixnenia.ui;

class SaveScriptTask implements Runnable {
	final KeyTypedHandler holder;

	SaveScriptTask(KeyTypedHandler holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.owner.strategy.setScript(MainController.getEditor(holder.owner).getText().trim());
		MainController.getSaveButton(holder.owner).setEnabled(holder.owner.strategy.hasChanged());
	}
}
