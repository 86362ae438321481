package ixnenia.ui;

import ixnenia.treetable.HistoryTreeNode;

/**
 * Runnable that shows the item of the selected history node.
 */
class NodeLoadTask implements Runnable {

	private final HistoryTreeNode node;
	private final TreeSelectionHandler owner;

	NodeLoadTask(TreeSelectionHandler owner, HistoryTreeNode node) {
		this.owner = owner;
		this.node = node;
	}

	public void run() {
		owner.owner.showItem(node.getItem());
	}
}
