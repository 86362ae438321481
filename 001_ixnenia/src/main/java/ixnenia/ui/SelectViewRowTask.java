package ixnenia.ui;

import ixnenia.dao.Strategy;

// Restores the row selection, converting the row to the view's order
class SelectViewRowTask implements Runnable {
	final Strategy script;
	final int row;	/// Selected row if any
	final MainController owner;

	SelectViewRowTask(MainController owner,Strategy script,int row) {
		super();
		this.owner = owner;
		this.script = script;
		this.row = row;
	}

	
		@Override
		public void run() {
			int mode = MainController.mode;
			boolean persistent = script.isPersistent();
			if(mode == 0) {
				if(!persistent) {
					// Clear all selections to ensure the old selection goes away
					MainController.getTable(owner).clearSelection();
					// Reset the selecting flag
					MainController.setSelecting(owner, false);
					return;
				}
			}
			
			if(mode != 0) return;
			
			// Select the row that matches the previous selection
			if (row != -1) {
				int viewRow = MainController.getTable(owner).convertRowIndexToView(row);
				MainController.getTable(owner).setRowSelectionInterval(viewRow, viewRow);
			}
			
			// Reset the selecting flag
			MainController.setSelecting(owner, false);
		}
	}
