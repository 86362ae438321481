package ixnenia.model2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import ixnenia.datasets.Quote;
import ixnenia.datasets.SymbolGroup;

/**
 * The rows of the quote board, one {@link SymbolGroup} a symbol. A data source fills a row's
 * quote cells (in the order of {@link ixnenia.feed.QuoteRow#fillRow}) through
 * {@link #getSymbolGroup(String)}.
 */
public class DataHandler extends AbstractTableModel {

    private static final String[] columnNames = new String[] {
            "Symbol", "Name", "Volume", "Bid", "Ask", "Total volume", "Last", "Change %",
            "Change", "Time", "Previous close", "Low", "High", "Open interest" };

    private final List<SymbolGroup> groups = new ArrayList<SymbolGroup>();

    public List<SymbolGroup> getGroups() {
        return groups;
    }

    /** The row of a symbol; a new row if the symbol is not on the board. */
    public synchronized SymbolGroup getSymbolGroup(String symbol) {
        for (SymbolGroup group : groups) {
            if (group.getSymbol().equals(symbol)) {
                return group;
            }
        }
        SymbolGroup group = new SymbolGroup(symbol);
        groups.add(group);
        return group;
    }

    /** Adds a row for the symbol unless it has one. */
    public void addSymbol(String symbol) {
        getSymbolGroup(symbol);
    }

    public synchronized void removeRow(int row) {
        groups.remove(row);
        fireTableRowsDeleted(row, row);
    }

    @Override
    public int getRowCount() {
        return groups.size();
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
    public Object getValueAt(int rowIndex, int columnIndex) {
        SymbolGroup group = groups.get(rowIndex);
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
