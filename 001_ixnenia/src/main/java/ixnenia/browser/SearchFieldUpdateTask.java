/*
 * Enables a watchlist panel's reset button when the guard is zero and its name field has a
 * document with at least one character, and disables it otherwise, so the button is only usable
 * while there is text to clear.
 */
package ixnenia.browser;

class SearchFieldUpdateTask implements Runnable {
	final WatchlistPanel panel;

	SearchFieldUpdateTask(final WatchlistPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (WatchlistPanel.guard == 0) {
			if (WatchlistPanel
					.getNameField(panel).getDocument() != null) {
				if (WatchlistPanel.guard == 0) {
					if (WatchlistPanel.getNameField(panel).getDocument()
							.getLength() > 0) {
						WatchlistPanel.getResetButton(panel)
								.setEnabled(true);
						if (WatchlistPanel.guard == 0)
							return;
					}
				}
			}
		}
		// Reached when the guard is nonzero, the document is null, or the field is empty.
		WatchlistPanel.getResetButton(panel).setEnabled(
				false);
	}
}
