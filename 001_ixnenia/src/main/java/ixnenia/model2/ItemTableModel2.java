package ixnenia.model2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import ixnenia.ui.PriceItem;

/**
 * Table model of a backtest's period summary, one {@link PriceItem} a row.
 */
public class ItemTableModel2 extends AbstractTableModel {

    private static final String[] columnNames = new String[] { "Period", "Change %", "Total %" };

    private static final Class<?>[] columnTypes = new Class<?>[] { String.class, Double.class, Double.class };

    private final List<PriceItem> rows = new ArrayList<PriceItem>();

    public List<PriceItem> getRows() {
        return rows;
    }

    public void refresh() {
        fireTableDataChanged();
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
        return columnTypes[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        PriceItem item = rows.get(row);
        switch (column) {
            case 0:
                return item.getLabel();
            case 1:
                return Double.valueOf(item.getChange());
            default:
                return Double.valueOf(item.getTotalChange());
        }
    }
}
