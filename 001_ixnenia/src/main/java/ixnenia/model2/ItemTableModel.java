package ixnenia.model2;

import java.util.Date;
import java.util.List;

import javax.swing.JButton;

import ixnenia.dao.StockDataset;

/**
 * The symbols of a watchlist group: symbol, first and last date of the stored history and a
 * remove button. Column -1 gives the row's instrument. The list is kept, not copied, so rows
 * added to it show after {@link #refresh()}.
 */
public class ItemTableModel extends ListTableModel<StockDataset> implements Refreshable {

    private static final String[] columnNames = new String[] { "Symbol", "From", "To", "" };

    private static final Class<?>[] columnTypes = new Class<?>[] { String.class, Date.class, Date.class, JButton.class };

    private final JButton button = new JButton("X");

    public ItemTableModel() {
        super(columnNames, columnTypes);
    }

    public void setItems(List<StockDataset> items) {
        replaceRows(items);
    }

    public void removeStock(StockDataset stock) {
        removeItem(stock);
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        StockDataset stock = rows.get(rowIndex);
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
