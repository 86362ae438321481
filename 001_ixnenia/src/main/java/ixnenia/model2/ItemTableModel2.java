/*
 * Period summary table: each PriceItem row shows its label, that period's change and the running
 * total.
 */
package ixnenia.model2;

import java.util.List;

import ixnenia.ui.PriceItem;

/**
 * Table model of a backtest's period summary, one {@link PriceItem} a row.
 */
public class ItemTableModel2 extends ListTableModel<PriceItem> {

    private static final String[] columnNames = new String[] { "Period", "Change %", "Total %" };

    private static final Class<?>[] columnTypes = new Class<?>[] { String.class, Double.class, Double.class };

    public ItemTableModel2() {
        super(columnNames, columnTypes);
    }

    /**
     * Returns the live row list; callers that change it must fire the table event themselves.
     */
    public List<PriceItem> getRows() {
        return rows;
    }

    @Override
    public Object getValueAt(int row, int column) {
        PriceItem item = rows.get(row);
        switch (column) {
            case 0:
                return item.getLabel();
            case 1:
                // Boxed as Double to match the declared column class.
                return Double.valueOf(item.getChange());
            default:
                return Double.valueOf(item.getTotalChange());
        }
    }
}
