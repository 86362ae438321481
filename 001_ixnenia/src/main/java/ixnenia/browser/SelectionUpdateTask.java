package ixnenia.browser;

import ixnenia.dao.GroupDataset;

class SelectionUpdateTask implements Runnable {
	final SelectionListener listener;

	SelectionUpdateTask(final SelectionListener selectionlistener) {
		this.listener = selectionlistener;
	}

	@Override
	public void run() {
		WatchlistPanel.getAddSymbolButton(listener.panel).setEnabled(false);
		WatchlistPanel.getImportButton(listener.panel).setEnabled(false);
		WatchlistPanel.getRefreshButton(listener.panel).setEnabled(false);
		final int i = WatchlistPanel.getGroupTable(listener.panel)
				.getSelectionModel().getMinSelectionIndex();
		GroupDataset selectedGroup;
		if (WatchlistPanel.guard != 0)
			selectedGroup = ((GroupDataset) WatchlistPanel
					.getGroupTable(listener.panel).getValueAt(i, -1));
		else {
			if (i == -1) {
				WatchlistPanel.getApplyButton(listener.panel).setEnabled(false);
				WatchlistPanel.getRemoveButton(listener.panel).setEnabled(false);
				WatchlistPanel.getSymbolField(listener.panel).setEnabled(false);
				return;
			}
			selectedGroup = ((GroupDataset) WatchlistPanel.getGroupTable(
					listener.panel).getValueAt(
							WatchlistPanel.getGroupTable(listener.panel)
									.getSelectionModel().getMinSelectionIndex(),
							-1));
		}
		WatchlistPanel.getApplyButton(listener.panel).setEnabled(
				selectedGroup != null);
		WatchlistPanel.getRemoveButton(listener.panel).setEnabled(
				selectedGroup != null);
		WatchlistPanel.getSymbolField(listener.panel).setEnabled(
				selectedGroup != null);
		WatchlistPanel.callShowGroup(listener.panel, selectedGroup);
		listener.panel.selectedGroup = selectedGroup;
	}
}
