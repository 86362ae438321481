package ixnenia.model2;

import java.util.List;

import ixnenia.datasets.Quote;
import ixnenia.datasets.SymbolGroup;

/**
 * The rows of the quote board, one {@link SymbolGroup} a symbol. A data source fills a row's
 * quote cells (in the order of {@link ixnenia.feed.QuoteRow#fillRow}) through
 * {@link #getSymbolGroup(String)}.
 */
public class DataHandler extends ListTableModel<SymbolGroup> {

    private static final String[] columnNames = new String[] {
            "Symbol", "Name", "Volume", "Bid", "Ask", "Total volume", "Last", "Change %",
            "Change", "Time", "Previous close", "Low", "High", "Open interest" };

    public DataHandler() {
        super(columnNames, null);
    }

    public List<SymbolGroup> getGroups() {
        return rows;
    }

    /** The row of a symbol; a new row if the symbol is not on the board. */
    public synchronized SymbolGroup getSymbolGroup(String symbol) {
        for (SymbolGroup group : rows) {
            if (group.getSymbol().equals(symbol)) {
                return group;
            }
        }
        SymbolGroup group = new SymbolGroup(symbol);
        rows.add(group);
        return group;
    }

    /** Adds a row for the symbol unless it has one. */
    public void addSymbol(String symbol) {
        getSymbolGroup(symbol);
    }

    public synchronized void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        SymbolGroup group = rows.get(rowIndex);
        if (columnIndex == -1) {
            return group;
        }
        List<Quote> items = group.getItems();
        if (columnIndex < items.size()) {
            return items.get(columnIndex);
        }
        return columnIndex == 0 ? group.getSymbol() : null;
    }
}
