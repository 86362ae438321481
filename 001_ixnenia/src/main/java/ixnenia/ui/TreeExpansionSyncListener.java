/*
 * Keeps the controller's selected row in step with the tree table whenever a node expands or
 * collapses, because those events move rows within the view.
 */
package ixnenia.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionSyncListener implements TreeExpansionListener {

    final MainController portfolioPanel;

    TreeExpansionSyncListener(MainController portfolioPanel) {
        this.portfolioPanel = portfolioPanel;
    }

    @Override
    public void treeExpanded(TreeExpansionEvent arg0) {
        int selectedRow = MainController.getTreeTable(portfolioPanel).getSelectedRow();
        // Converts the view index to a model index because sorting or filtering can make them
        // differ; for example, view row 2 may be model row 5. Nothing happens when no row is
        // selected (-1) or when the guard is non-zero.
        if (MainController.guard == 0 && selectedRow != -1)
            MainController.setSelectedRow(portfolioPanel,
                    MainController.getTreeTable(portfolioPanel).convertRowIndexToModel(selectedRow));
    }

	/**
	 * The same update as treeExpanded, for collapses.
	 */
	@Override
	public void treeCollapsed(TreeExpansionEvent arg0) {
		int selectedRow = MainController.getTreeTable(portfolioPanel).getSelectedRow();
	        if (MainController.guard == 0 && selectedRow != -1)
	        MainController.setSelectedRow(portfolioPanel,
	                MainController.getTreeTable(portfolioPanel).convertRowIndexToModel(selectedRow));
	}
}
