/*
 * Runnable that selects the single row given at construction in the controller's tree table.
 */
package ixnenia.ui;

import ixnenia.ErrorReporter;

class RowSelector implements Runnable {

	final int row;
	final MainController portfolioPanel;

	RowSelector(MainController portfolioPanel, int row) {
		this.portfolioPanel = portfolioPanel;
		this.row = row;
	}

	@Override
	public void run() {
		try {
			MainController.getTreeTable(portfolioPanel).setRowSelectionInterval(row, row);
		} catch (Throwable e) {
			// An out-of-range row or any other failure goes to ErrorReporter instead of escaping
			// the runnable.
			ErrorReporter.reportException(e);
		}
	}
}
