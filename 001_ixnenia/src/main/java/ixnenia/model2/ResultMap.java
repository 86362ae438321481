package ixnenia.model2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import com.sosnoski.util.array.ObjectArray;

/**
 * Table model of the screener's results. A row is (dataset, symbol, date, one value a screener series); the
 * columns are the symbol, the date and the series. Column -1 gives the row's dataset.
 */
public class ResultMap extends ListTableModel<ObjectArray> {

    public ResultMap(Set<String> series) {
        super(columnNames(series), null);
    }

    private static String[] columnNames(Set<String> series) {
        List<String> columnNames = new ArrayList<String>();
        columnNames.add("Symbol");
        columnNames.add("Date");
        columnNames.addAll(series);
        return columnNames.toArray(new String[columnNames.size()]);
    }

    /** Adds a result row. */
    public void setRows(ObjectArray row) {
        appendRow(row);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case 0:
                return String.class;
            case 1:
                return Date.class;
            default:
                return Double.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        ObjectArray values = rows.get(row);
        int index = column + 1;
        if (index >= values.size()) {
            return null;
        }
        return values.get(index);
    }
}
