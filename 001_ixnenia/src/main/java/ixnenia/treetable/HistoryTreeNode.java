/*
 * Tree-table node wrapping a Strategy. The constructor builds the whole subtree at once by turning
 * each entry of item.getHistory() into a child node whose parent is this node. Children can be
 * removed but not inserted. getValueAt, setValueAt, the user-object methods, insert and setParent
 * all throw UnsupportedOperationException, so cell values must come from the model through
 * getItem.
 */
package ixnenia.treetable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

import ixnenia.Main;
import ixnenia.dao.Strategy;

public class HistoryTreeNode implements MutableTreeTableNode {
    private Strategy item;
    private HistoryTreeNode parent;

    private List<TreeTableNode> children;

    public static int nodeCount;

    private static final String message;

    /**
     * item and its history list must be non-null, or the loop throws NullPointerException. Pass
     * null as parent for the root.
     */
    public HistoryTreeNode(Strategy item, HistoryTreeNode parent) {
        int v = nodeCount;

        // The list must exist before the loop, which adds each child to it.
        this.children = new ArrayList<>();
        this.item = item;
        this.parent = parent;
        for (Strategy historyItem : item.getHistory()) {
            children.add(new HistoryTreeNode(historyItem, this));
            if (v != 0) {
                break;
            }
        }
        if (Main.controlFlag) {
            nodeCount = v + 1;
        }
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public int getIndex(TreeNode node) {
        // Matches by equals and returns -1 when node is not a child.
        return children.indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public boolean isLeaf() {
        // Always false, so every node shows as expandable even when it has no children.
        return false;
    }

    @Override
    public Enumeration children() {
        // Backed by the live list, so removing children while enumerating makes ArrayList's
        // iterator throw ConcurrentModificationException.
        return new IteratorEnumeration(children.iterator());
    }

    @Override
    public String toString() {
        // Shows the Strategy name and throws NullPointerException if the item was set to null.
        return getItem().getName();
    }

    //
    // TreeTableNode interface methods
    //

    public Object getValueAt(int column) {
        throw new UnsupportedOperationException(message);
    }

    public int getColumnCount() {
        // Fixed at seven, whatever the item holds.
        return 7;
    }

    public boolean isEditable(int column) {
        return false;
    }

    public void setValueAt(Object value, int column) {
        throw new UnsupportedOperationException(HistoryTreeNode.message);
    }

    public Object getUserObject() {
        throw new UnsupportedOperationException(HistoryTreeNode.message);
    }

    public void setUserObject(Object userObject) {
        throw new UnsupportedOperationException(HistoryTreeNode.message);
    }

    @Override
    public TreeTableNode getChildAt(int childIndex) {
        return this.children.get(childIndex);
    }

    @Override
    public TreeTableNode getParent() {
        return this.parent;
    }

    public Strategy getItem() {
        return item;
    }

    public void setItem(Strategy item) {
        this.item = item;
    }

    @Override
    public void insert(MutableTreeTableNode child, int index) {
        throw new UnsupportedOperationException(HistoryTreeNode.message);
    }

    @Override
    public void remove(int index) {
        // Throws IndexOutOfBoundsException for a bad index. The removed child keeps its parent
        // reference.
        this.children.remove(index);
    }

    @Override
    public void remove(MutableTreeTableNode node) {
        // Matches by equals and does nothing when the node is absent.
        this.children.remove(node);
    }

    @Override
    public void removeFromParent() {
        // The root has a null parent, so calling this on the root throws NullPointerException.
        this.parent.remove(this);
    }

    @Override
    public void setParent(MutableTreeTableNode newParent) {
        throw new UnsupportedOperationException(HistoryTreeNode.message);
    }

    // Decode the obfuscated exception message
    static {
        // Builds the exception text at class load with a five-key XOR cycle, chosen by index % 5.
        char[] chars = "".toCharArray();

        for (int index = 0; index < chars.length; index++) {
            int key;

            switch (index % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 80;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        message = new String(chars).intern();
    }
}
