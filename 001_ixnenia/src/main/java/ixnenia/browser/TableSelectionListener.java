/*
 * Keeps a watchlist panel's selected item in step with the first selected row of its item table.
 * While the guard is zero it skips adjusting events and empty selections, so clearing the table
 * selection leaves the last item stored.
 */
package ixnenia.browser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixnenia.dao.StockDataset;

class TableSelectionListener implements ListSelectionListener {
	final WatchlistPanel panel;

	TableSelectionListener(final WatchlistPanel panel) {
		this.panel = panel;
	}

	@Override
	public void valueChanged(final ListSelectionEvent event) {
		if (WatchlistPanel.guard == 0) {
			if (event.getValueIsAdjusting()) {
				return;
			}
			if (WatchlistPanel.getItemTable(this.panel).getSelectionModel()
					.getMinSelectionIndex() == -1)
				return;
		}
		// The selection index is read again and column -1 is requested; the result is cast to
		// StockDataset, so any other value type throws ClassCastException.
		panel.selectedItem = (StockDataset) WatchlistPanel.getItemTable(
				panel).getValueAt(
						WatchlistPanel.getItemTable(panel)
								.getSelectionModel().getMinSelectionIndex(),
						-1);
	}
}
