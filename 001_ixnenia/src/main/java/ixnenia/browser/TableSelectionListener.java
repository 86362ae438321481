package ixnenia.browser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixnenia.dao.StockDataset;

class TableSelectionListener implements ListSelectionListener {
	final WatchlistPanel panel;

	TableSelectionListener(final WatchlistPanel watchlistpanel) {
		this.panel = watchlistpanel;
	}

	@Override
	public void valueChanged(final ListSelectionEvent listselectionevent) {
		if (WatchlistPanel.guard == 0) {
			if (listselectionevent.getValueIsAdjusting()) {
				return;
			}
			if (WatchlistPanel.getItemTable(this.panel).getSelectionModel()
					.getMinSelectionIndex() == -1)
				return;
		}
		panel.selectedItem = (StockDataset) WatchlistPanel.getItemTable(
				panel).getValueAt(
						WatchlistPanel.getItemTable(panel)
								.getSelectionModel().getMinSelectionIndex(),
						-1);
	}
}
