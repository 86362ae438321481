/*
 * Listens to the TreeModel wrapped by a TreeTableModelBase and fires each event again through that
 * model's modelSupport, reached by the static accessors, so tree-table listeners follow the
 * wrapped model.
 */
package ixnenia.treetable;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

final class TreeModelForwarder implements TreeModelListener {
    final TreeTableModelBase owner;

    private TreeModelForwarder(TreeTableModelBase owner) {
        this.owner = owner;
    }

    @Override
    public void treeNodesChanged(TreeModelEvent event) {
        // A node change is sent on as a structure change of the path, so views reload that subtree
        // instead of updating single cells.
        TreeTableModelBase.supportForChanged(this.owner).fireTreeStructureChanged(event.getTreePath());
    }

    @Override
    public void treeNodesInserted(TreeModelEvent event) {
        TreeTableModelBase.supportForInserted(this.owner).fireChildrenAdded(event.getTreePath(), event.getChildIndices(), event.getChildren());
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent event) {
        TreeTableModelBase.supportForRemoved(this.owner).fireChildrenRemoved(event.getTreePath(), event.getChildIndices(), event.getChildren());
    }

    @Override
    public void treeStructureChanged(TreeModelEvent event) {
        TreeTableModelBase.supportForStructure(this.owner).fireTreeStructureChanged(event.getTreePath());
    }

    /**
     * Used by createListener, which passes null. The placeholder argument is ignored.
     */
    TreeModelForwarder(TreeTableModelBase owner, EmptyPlaceholder placeholder) {
        this(owner);
    }
}
