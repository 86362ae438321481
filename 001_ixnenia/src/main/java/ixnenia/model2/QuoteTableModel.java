/*
 * Table model of backtest trades: each BacktestResult row yields its name, its entry and exit
 * dates, and nine numeric figures. The names array and the classes array must stay the same length
 * and in step with the switch in getValueAt, because the base model reads all three by column
 * index.
 */
package ixnenia.model2;

import java.util.Date;
import java.util.List;

import ixnenia.ui.BacktestResult;

/**
 * Table model of a backtest's trades, one {@link BacktestResult} a row. Column 1 is the entry
 * date and column 3 the exit date; column -1 gives the row's dataset.
 */
public class QuoteTableModel extends ListTableModel<BacktestResult> {

    private static final String[] columnNames = new String[] {
            "Symbol", "Entry", "Return %", "Exit", "Volatility %", "Min. %", "Max. %",
            "Drawdown %", "CAGR %", "Turnover %", "Sharpe" };

    /**
     * Date for entry and exit and Double for the rest, so the table can render and sort each
     * column by its type.
     */
    private static final Class<?>[] columnTypes = new Class<?>[] {
            String.class, Date.class, Double.class, Date.class, Double.class, Double.class,
            Double.class, Double.class, Double.class, Double.class, Double.class };

    public QuoteTableModel() {
        super(columnNames, columnTypes);
    }

    /**
     * Returns the live list; rows added to it show only after the caller fires a change.
     */
    public List<BacktestResult> getRows() {
        return rows;
    }

    @Override
    public Object getValueAt(int row, int column) {
        BacktestResult result = rows.get(row);
        switch (column) {
            // Column -1 is outside the visible columns and gives the trade's dataset, not a cell
            // value.
            case -1:
                return result.getDataset();
            case 0:
                return result.getName();
            case 1:
                return result.getStartDate();
            case 2:
                return Double.valueOf(result.getReturnRate());
            case 3:
                return result.getEndDate();
            case 4:
                return Double.valueOf(result.getVolatility());
            case 5:
                return Double.valueOf(result.getMinValue());
            case 6:
                return Double.valueOf(result.getMaxValue());
            case 7:
                return Double.valueOf(result.getDrawdown());
            case 8:
                return Double.valueOf(result.getCagr());
            case 9:
                return Double.valueOf(result.getTurnover());
            // Column 10, and any higher index, gives the Sharpe ratio.
            default:
                return Double.valueOf(result.getSharpe());
        }
    }
}
