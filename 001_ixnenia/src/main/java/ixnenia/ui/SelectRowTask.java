package ixnenia.ui;

// Restores the row selection and focuses the editor
class SelectRowTask implements Runnable {
	final ixnenia.dao.Strategy script;
	final int row;	/// Selected row if any
	final MainController owner;

	SelectRowTask(MainController owner,ixnenia.dao.Strategy script,int row) {
		super();
		this.owner = owner;
		this.script = script;
		this.row = row;
	}

	
		@Override
		public void run() {
			int mode = MainController.mode;
			MainController.setSelecting(owner, true);
			
			boolean persistent = script.isPersistent();
			if(mode == 0) {
				if(!persistent) {
					// Clear all selections to ensure the old selection goes away
					MainController.getTable(owner).clearSelection();
					MainController.getEditor(owner).requestFocusInWindow();
					// Reset the selecting flag
					MainController.setSelecting(owner, false);
					return;
				}
			}
			
			if(mode != 0) return;
			
			// Select the row that matches the previous selection
			if (row != -1) {
				MainController.getTable(owner).setRowSelectionInterval(this.row,this.row);
				MainController.setRow(owner, row);
			}
			
			MainController.getEditor(owner).requestFocusInWindow();
			// Reset the selecting flag
			MainController.setSelecting(owner, false);
		}
	}
