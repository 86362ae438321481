package ixnenia.model2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the list-backed table models: fixed column names (and, where given, column classes), one list element a
 * row.
 */
public abstract class ListTableModel<T> extends AbstractTableModel {

    private final String[] columnNames;

    private final Class<?>[] columnTypes;

    protected List<T> rows = new ArrayList<T>();

    protected ListTableModel(String[] columnNames, Class<?>[] columnTypes) {
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
    }

    public void refresh() {
        fireTableDataChanged();
    }

    /** Shows the given list; it is kept, not copied. */
    protected void replaceRows(List<T> list) {
        rows = list;
        fireTableDataChanged();
    }

    protected void removeItem(T item) {
        rows.remove(item);
        fireTableDataChanged();
    }

    protected void appendRow(T row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columnTypes == null ? super.getColumnClass(column) : columnTypes[column];
    }
}
