/*
 * Abstract tree-table model over a plain TreeModel. It keeps its own copy of the column names,
 * answers column count and names from it, and exposes the wrapped root's children typed as E. The
 * constructor registers the listener from createListener, so the wrapped model's events reach this
 * model's listeners through modelSupport. Subclasses must supply the remaining
 * AbstractTreeTableModel methods.
 */
package ixnenia.treetable;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

import org.jdesktop.swingx.tree.TreeModelSupport;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public abstract class TreeTableModelBase<E> extends AbstractTreeTableModel {
    private final TreeModel treeModel;

    private String[] columnNames;

    private static final String[] messages;

    public TreeTableModelBase(TreeModel treeModel) {
        // Without column names getColumnCount returns 0.
        this(treeModel, (String[]) null);
    }

    public TreeTableModelBase(final TreeModel treeModel, final String... columnNames) {
        super();
        int v = HistoryTreeNode.nodeCount;

        this.treeModel = treeModel;
        if (treeModel == null) {
            // The field is assigned first, but the exception stops construction, so no instance
            // with a null model escapes.
            throw new NullPointerException(TreeTableModelBase.messages[1]);
        }

        if (v == 0) {
            // Copies the array, so later changes to the caller's array don't affect the columns.
            // An empty array is kept as null, just like a null one.
            if (columnNames != null && columnNames.length != 0) {
                this.columnNames = new String[columnNames.length];
                System.arraycopy(columnNames, 0, this.columnNames, 0, columnNames.length);
            } else {
                this.columnNames = null;
            }
        } else {
            System.arraycopy(columnNames, 0, this.columnNames, 0, columnNames.length);
        }

        // createListener is called from this constructor, so a subclass override runs before the
        // subclass's own field initializers.
        treeModel.addTreeModelListener(createListener());
    }

    public int getColumnCount() {
        return columnNames == null ? 0 : columnNames.length;
    }

    public String getColumnName(int column) {
        // Throws if the index is out of range, or if no column names were given.
        return columnNames[column];
    }

    public final int getRootChildCount() {
        // Prints messages[0] to standard output on every call.
        System.out.println(TreeTableModelBase.messages[0]);
        return treeModel.getChildCount(treeModel.getRoot());
    }

    public final E getRootChild(int index) {
        // The cast is unchecked, so a wrong element type shows up as ClassCastException where the
        // caller uses the result.
        return (E) treeModel.getChild(treeModel.getRoot(), index);
    }

    protected TreeModelListener createListener() {
        return new TreeModelForwarder(this, null);
    }

    /**
     * These four accessors all return the same modelSupport inherited from AbstractTreeTableModel,
     * giving TreeModelForwarder access to it.
     */
    static TreeModelSupport supportForChanged(TreeTableModelBase model) {
        return model.modelSupport;
    }

    static TreeModelSupport supportForInserted(TreeTableModelBase model) {
        return model.modelSupport;
    }

    static TreeModelSupport supportForRemoved(TreeTableModelBase model) {
        return model.modelSupport;
    }

    static TreeModelSupport supportForStructure(TreeTableModelBase model) {
        return model.modelSupport;
    }


    // Decode the obfuscated messages
    static {
        // Builds both messages at class load with a five-key XOR cycle, chosen by index % 5.
        String[] encoded = {"", ""};
        messages = new String[encoded.length];

        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();

            for (int index = 0; index < chars.length; index++) {
                int key;

                switch (index % 5) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 103;
                }

                chars[index] = (char) (chars[index] ^ key);
            }

            messages[entry] = new String(chars).intern();
        }
    }
}
