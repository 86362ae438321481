/*
 * Adds a backtest result to the rows of the trade table's QuoteTableModel. It refreshes the model
 * only when nothing is selected or the selection matches the tracker's recorded row; otherwise the
 * row is kept without a refresh.
 */
package ixnenia.performance;

import ixnenia.model2.QuoteTableModel;
import ixnenia.ui.BacktestResult;

	class RowAppender implements Runnable {

		final PerformanceTracker owner;

		final BacktestResult row;

		RowAppender(PerformanceTracker owner, BacktestResult row) {
			this.owner = owner;
			this.row = row;
		}

		public void run() {
			// The method returns without adding when the model is not a QuoteTableModel.
			if (!(PerformanceTracker.tradeTableOf(owner).getModel() instanceof QuoteTableModel)) {
				return;
			}
			QuoteTableModel model = (QuoteTableModel) PerformanceTracker
					.tradeTableOf(owner).getModel();
			model.getRows().add(row);
			if (!PerformanceTracker.tradeTableOf(owner).getSelectionModel()
					.isSelectionEmpty()) {
				int selected = PerformanceTracker.selectedRowOf(owner);
				int currentRow = PerformanceTracker.tradeTableOf(owner)
						.getSelectedRow();
				if (selected != currentRow) {
					return;
				}
			}
			((QuoteTableModel) PerformanceTracker.tradeTableOf(owner)
					.getModel()).refresh();
			
		}
	}
