package ixnenia.model2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

import ixnenia.dao.StockDataset;

/**
 * The symbols of a watchlist group: symbol, first and last date of the stored history and a
 * remove button. Column -1 gives the row's instrument. The list is kept, not copied, so rows
 * added to it show after {@link #refresh()}.
 */
public class ItemTableModel extends AbstractTableModel implements Refreshable {

    private static final String[] columnNames = new String[] { "Symbol", "From", "To", "" };

    private static final Class<?>[] columnTypes = new Class<?>[] { String.class, Date.class, Date.class, JButton.class };

    private List<StockDataset> items = new ArrayList<StockDataset>();

    private final JButton button = new JButton("X");

    public void setItems(List<StockDataset> items) {
        this.items = items;
        fireTableDataChanged();
    }

    public void removeStock(StockDataset stock) {
        items.remove(stock);
        fireTableDataChanged();
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public void refresh() {
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return items.size();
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
    public Object getValueAt(int rowIndex, int columnIndex) {
        StockDataset stock = items.get(rowIndex);
        switch (columnIndex) {
            case -1:
                return stock;
            case 0:
                return stock.getSymbol();
            case 1:
                return stock.getDatFrom();
            case 2:
                return stock.getDatTo();
            default:
                return button;
        }
    }
}
