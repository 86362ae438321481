/*
 * Applies a group-table selection to a watchlist panel. It disables the add, import and refresh
 * buttons, looks up the group at the first selected row, and enables apply, remove and the symbol
 * field only if a group was found. It then shows that group and stores it as the panel's selected
 * group.
 */
package ixnenia.browser;

import ixnenia.dao.GroupDataset;

class SelectionUpdateTask implements Runnable {
	final SelectionListener listener;

	SelectionUpdateTask(final SelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		WatchlistPanel.getAddSymbolButton(listener.panel).setEnabled(false);
		WatchlistPanel.getImportButton(listener.panel).setEnabled(false);
		WatchlistPanel.getRefreshButton(listener.panel).setEnabled(false);
		final int row = WatchlistPanel.getGroupTable(listener.panel)
				.getSelectionModel().getMinSelectionIndex();
		GroupDataset selectedGroup;
		// With the guard set, the row is used even when it is -1, skipping the empty-selection
		// exit below.
		if (WatchlistPanel.guard != 0)
			selectedGroup = ((GroupDataset) WatchlistPanel
					.getGroupTable(listener.panel).getValueAt(row, -1));
		else {
			// An empty selection gives -1; the early return leaves the panel's stored and shown
			// group unchanged.
			if (row == -1) {
				WatchlistPanel.getApplyButton(listener.panel).setEnabled(false);
				WatchlistPanel.getRemoveButton(listener.panel).setEnabled(false);
				WatchlistPanel.getSymbolField(listener.panel).setEnabled(false);
				return;
			}
			// The selection index is read again instead of reusing row, so a change between the
			// two reads picks up the newer row.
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
		// The group is shown before it is stored, so during callShowGroup the panel's
		// selectedGroup still holds the previous one.
		WatchlistPanel.callShowGroup(listener.panel, selectedGroup);
		listener.panel.selectedGroup = selectedGroup;
	}
}
