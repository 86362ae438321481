package ixnenia.browser;

import javax.swing.table.DefaultTableModel;

/**
 * The empty symbol table shown before a group is chosen; its cells are not editable.
 */
class ItemColumnsModel extends DefaultTableModel {

    final WatchlistPanel panel;

    ItemColumnsModel(WatchlistPanel panel, Object[][] data, String[] columnNames) {
        super(data, columnNames);
        this.panel = panel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
