package ixnenia.ui;

/**
 * Runnable to restore the selection in the script table, using the view row because the table may be sorted.
 */
class RestoreSelectionTask implements Runnable {
	final MainController owner;

	RestoreSelectionTask(MainController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		int mode = MainController.mode;
		// Select the row that matches the previous selection
		MainController.setSelecting(owner, true);
		boolean selectRow = owner.selected.isPersistent();
		if(mode == 0) {
			if(!selectRow) {
				// Clear all selections to ensure the old selection goes away
				MainController.getTable(owner).clearSelection();
				// Reset the selecting flag
				MainController.setSelecting(owner, false);
				return;
			}
			selectRow = owner.selected.isPersistent();
		}
			if(mode != 0) return;
			
			if(selectRow) {
					if (MainController.getSelectedRow(owner) != -1) {
						int viewRow = MainController.getTable(owner).convertRowIndexToView(MainController.getSelectedRow(owner));
						MainController.getTable(owner).setRowSelectionInterval(viewRow, viewRow);
					}
		}
		// Reset the selecting flag
		MainController.setSelecting(owner, false);
	}
}
