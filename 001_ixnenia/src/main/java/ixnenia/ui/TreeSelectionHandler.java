package ixnenia.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import ixnenia.treetable.HistoryTreeNode;

/**
 * Reacts to selection changes in the history tree by loading the item of
 * the selected node on a new thread.
 */
class TreeSelectionHandler implements TreeSelectionListener {

	final MainController owner;

	TreeSelectionHandler(MainController owner) {
		this.owner = owner;
	}

	public void valueChanged(TreeSelectionEvent e) {
		if (owner.isBusy()) {
			return;
		}
		TreePath path = owner.view().getTreeSelectionModel().getSelectionPath();
		if (path == null) {
			return;
		}
		HistoryTreeNode node = (HistoryTreeNode) path.getLastPathComponent();
		if (node != null) {
			Thread t = new Thread(new NodeLoadTask(this, node));
			t.start();
		}
	}
}
