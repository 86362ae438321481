package ixnenia.ui2;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableModel;

public class TablePopupComboBox
extends CustomPopupComboBox {
    private HighlightingTable table = new HighlightingTable();

    public TablePopupComboBox() {
        this.table.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.table.setColumnSelectionAllowed(false);
        this.table.setRowSelectionAllowed(true);
        this.table.setSelectionMode(0);
        this.table.addMouseListener(new PopupCloseListener(this));
        JScrollPane jScrollPane = new JScrollPane(this.table);
        jScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        jScrollPane.setVerticalScrollBarPolicy(20);
        try {
            this.setContent(jScrollPane);
        }
        catch (PopupMissingException popupMissingException) {
            Logger.getLogger(TablePopupComboBox.class.getName()).log(Level.SEVERE, null, popupMissingException);
        }
    }

    public TablePopupComboBox(TableModel tableModel, int n) throws PopupMissingException {
        this();
        this.bindModel(tableModel, n);
    }

    public void bindModel(TableModel tableModel, int n) {
        TableComboModel tableComboModel = new TableComboModel(tableModel, n, this.table.getSelectionModel());
        this.table.setModel(tableComboModel);
        this.setModel(tableComboModel);
        tableComboModel.addListDataListener(new PopupScrollListener(this, n));
        this.setSortable(true);
        this.updatePopupSize();
    }

    public void setSortable(boolean bl) {
        this.table.setHeaderVisible(bl);
    }

    public void setGridVisible(boolean bl) {
        this.table.setShowGrid(bl);
    }

    public void updatePopupSize() {
        HighlightingTable highlightingTable = this.table;
        if (!AutoCompleteField.testMode) {
            if (highlightingTable == null) return;
            highlightingTable = this.table;
        }
        highlightingTable.resizeViewport(3, this.computeVisibleRowCount(), this.getMaximumRowCount());
    }

    /** Width reserved for the vertical scroll bar, or 0 when all rows fit. */
    protected int computeVisibleRowCount() {
        boolean bl = AutoCompleteField.testMode;
        JScrollPane jScrollPane = (JScrollPane)this.getContent();
        JScrollPane jScrollPane2 = jScrollPane;
        if (!bl) {
            if (jScrollPane2 == null) return 0;
            jScrollPane2 = jScrollPane;
        }
        JScrollBar jScrollBar = jScrollPane2.getVerticalScrollBar();
        ComponentUI componentUI = jScrollBar.getUI();
        int n = this.getMaximumRowCount();
        if (!bl) {
            if (n < this.table.getRowCount()) {
                n = componentUI.getPreferredSize(jScrollBar).width;
                if (!bl) {
                    return n;
                }
            }
            n = 0;
        }
        return n;
    }

    @Override
    public void setMaximumRowCount(int n) {
        super.setMaximumRowCount(n);
        this.updatePopupSize();
    }

    public JTable getTable() {
        return this.table;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        this.updatePopupSize();
    }

    static HighlightingTable tableOf(TablePopupComboBox tablePopupComboBox) {
        return tablePopupComboBox.table;
    }
}
