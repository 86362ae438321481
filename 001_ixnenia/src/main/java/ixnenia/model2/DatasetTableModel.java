package ixnenia.model2;

import java.util.Date;
import java.util.List;

import ixnenia.engine.DatasetRecord;

/**
 * Table model of the alert list: one {@link DatasetRecord} (dataset, date, text) a row. Column -1 gives the row's
 * dataset.
 */
public class DatasetTableModel extends ListTableModel<DatasetRecord> {

    private static final String[] columnNames = new String[] { "Symbol", "Date", "Alert" };

    private static final Class<?>[] columnTypes = new Class<?>[] { String.class, Date.class, String.class };

    public DatasetTableModel() {
        super(columnNames, columnTypes);
    }

    public List<DatasetRecord> getRows() {
        return rows;
    }

    /** Takes the row at the given model index off the list (the popup's remove); the caller fires the change. */
    public void updateRow(int row) {
        if (row >= 0 && row < rows.size()) {
            rows.remove(row);
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        DatasetRecord record = rows.get(row);
        switch (column) {
            case -1:
                return record.getDataset();
            case 0:
                return record.getDataset() == null ? null : record.getDataset().getSymbol();
            case 1:
                return record.getDate();
            default:
                return record.getLabel();
        }
    }
}
