/*
 * Combo box whose drop-down is a single-selection JTable in a borderless scroll pane, with one
 * model object serving as both table model and combo model. bindModel wraps a TableModel and
 * column in a TableComboModel, and a click in the table closes the popup. The popup viewport is
 * resized after binding, after a change to the maximum row count and after each UI update.
 */
package ixnenia.ui2;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableModel;

public class TablePopupComboBox
extends CustomPopupComboBox {
    /**
     * Field initializers run after the JComboBox constructor, so its updateUI call sees table as
     * null; updatePopupSize guards against that.
     */
    private HighlightingTable table = new HighlightingTable();

    public TablePopupComboBox() {
        this.table.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.table.setColumnSelectionAllowed(false);
        this.table.setRowSelectionAllowed(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.addMouseListener(new PopupCloseListener(this));
        JScrollPane scrollPane = new JScrollPane(this.table);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        try {
            this.setContent(scrollPane);
        }
        catch (PopupMissingException ex) {
            Logger.getLogger(TablePopupComboBox.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public TablePopupComboBox(TableModel tableModel, int column) throws PopupMissingException {
        this();
        this.bindModel(tableModel, column);
    }

    public void bindModel(TableModel tableModel, int column) {
        // The table's selection model is passed in, so the combo model and the table share one
        // selection.
        TableComboModel comboModel = new TableComboModel(tableModel, column, this.table.getSelectionModel());
        this.table.setModel(comboModel);
        // The same object drives both the table and the combo box, so table rows and combo items
        // come from one source.
        this.setModel(comboModel);
        comboModel.addListDataListener(new PopupScrollListener(this, column));
        this.setSortable(true);
        // Runs after the model is set, since the scroll bar decision depends on the new row count.
        this.updatePopupSize();
    }

    public void setSortable(boolean sortable) {
        this.table.setHeaderVisible(sortable);
    }

    public void setGridVisible(boolean visible) {
        this.table.setShowGrid(visible);
    }

    public void updatePopupSize() {
        HighlightingTable currentTable = this.table;
        if (!AutoCompleteField.testMode) {
            if (currentTable == null) return;
            currentTable = this.table;
        }
        // Passes 3, the scroll bar width from computeVisibleRowCount and the maximum row count to
        // the table's viewport sizing.
        currentTable.resizeViewport(3, this.computeVisibleRowCount(), this.getMaximumRowCount());
    }

    /** Width reserved for the vertical scroll bar, or 0 when all rows fit. */
    protected int computeVisibleRowCount() {
        boolean bl = AutoCompleteField.testMode;
        // The cast assumes the content is still the scroll pane installed by the constructor;
        // content is null if that installation failed.
        JScrollPane scrollPane = (JScrollPane)this.getContent();
        JScrollPane pane = scrollPane;
        if (!bl) {
            if (pane == null) return 0;
            pane = scrollPane;
        }
        JScrollBar scrollBar = pane.getVerticalScrollBar();
        ComponentUI scrollBarUI = scrollBar.getUI();
        int n = this.getMaximumRowCount();
        if (!bl) {
            // Example: with a maximum of 8 rows and 20 table rows the scroll bar will show, so its
            // preferred width is returned; with 5 table rows the result is 0.
            if (n < this.table.getRowCount()) {
                n = scrollBarUI.getPreferredSize(scrollBar).width;
                if (!bl) {
                    return n;
                }
            }
            n = 0;
        }
        return n;
    }

    @Override
    public void setMaximumRowCount(int count) {
        super.setMaximumRowCount(count);
        // The popup height depends on this limit, so the viewport is resized right away.
        this.updatePopupSize();
    }

    public JTable getTable() {
        return this.table;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // A new look and feel can change the scroll bar width, so the size is recomputed after the
        // UI is replaced.
        this.updatePopupSize();
    }

    /**
     * Gives PopupCloseListener access to the private table.
     */
    static HighlightingTable tableOf(TablePopupComboBox comboBox) {
        return comboBox.table;
    }
}
