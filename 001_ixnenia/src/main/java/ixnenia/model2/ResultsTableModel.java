package ixnenia.model2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import ixnenia.performance.PerformanceTracker;

/**
 * Table model of the optimisation results: one row for each tried parameter
 * combination, added when the tracker of its run is set and the model refreshed.
 */
public class ResultsTableModel extends AbstractTableModel implements Refreshable {

    private static final String[] columnNames = new String[] {
            "Parameters", "Profit %", "Annual %", "Max. drawdown %", "Trades", "Win rate %" };

    private static final Class<?>[] columnTypes = new Class<?>[] {
            String.class, Double.class, Double.class, Double.class, Integer.class, Double.class };

    private final List<Object[]> rows = new ArrayList<Object[]>();

    private PerformanceTracker tracker;

    public void setTracker(PerformanceTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Adds the row of the tracker last set.
     */
    @Override
    public void refresh() {
        if (tracker == null) {
            return;
        }
        rows.add(new Object[] {
                tracker.getLabel(),
                Double.valueOf(tracker.cashPercent()),
                Double.valueOf(tracker.annualizedReturn()),
                Double.valueOf(tracker.getMaxDrawdown()),
                Integer.valueOf(tracker.getTradeCount()),
                tracker.winRate() });
        tracker = null;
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
        return columnTypes[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
