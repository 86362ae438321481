/*
 * Stores the editor's trimmed text as the selected strategy's script, then enables the save button
 * only if the strategy reports a change.
 */
package ixnenia.ui;

class SaveScriptTask implements Runnable {
	final KeyTypedHandler holder;

	SaveScriptTask(KeyTypedHandler holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.portfolioPanel.selected.setScript(MainController.getEditor(holder.portfolioPanel).getText().trim());
		MainController.getSaveButton(holder.portfolioPanel).setEnabled(holder.portfolioPanel.selected.hasChanged());
	}
}
