package ixnenia.model2;

import java.util.List;

import ixnenia.performance.PerformanceTracker;

/**
 * Table model of the optimisation results: one row for each tried parameter
 * combination, added when the tracker of its run is set and the model refreshed.
 */
public class ResultsTableModel extends ListTableModel<Object[]> implements Refreshable {

    private static final String[] columnNames = new String[] {
            "Parameters", "Profit %", "Annual %", "Max. drawdown %", "Trades", "Win rate %" };

    private static final Class<?>[] columnTypes = new Class<?>[] {
            String.class, Double.class, Double.class, Double.class, Integer.class, Double.class };

    private PerformanceTracker tracker;

    public ResultsTableModel() {
        super(columnNames, columnTypes);
    }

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
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
