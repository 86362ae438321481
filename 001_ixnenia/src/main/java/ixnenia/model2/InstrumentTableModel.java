/*
 * Holds either groups or instruments, copied into its own row list, and reads the name, provider
 * and interval of each row according to its type. setInstruments and setGroups both clear the
 * rows, copy the given list and notify the table, so a null list leaves the table empty. Column -1
 * returns the row object itself.
 */
package ixnenia.model2;

import java.util.List;

import ixnenia.dao.GroupDataset;
import ixnenia.dao.StockDataset;
import ixnenia.model.GroupModel;
import ixnenia.model.StockModel;

/**
 * Table model of the groups (or instruments) a script runs on: name, data provider and interval. Column -1 gives
 * the row's object.
 */
public class InstrumentTableModel extends ListTableModel<Object> {

    private static final String[] columnNames = new String[] { "Name", "Provider", "Interval" };

    private static final Class<?>[] columnTypes = new Class<?>[] { String.class, String.class, Integer.class };

    public InstrumentTableModel() {
        super(columnNames, columnTypes);
    }

    public void setInstruments(List<StockDataset> instruments) {
        setRows(instruments);
    }

    public void setGroups(List<GroupDataset> groups) {
        setRows(groups);
    }

    private void setRows(List<?> list) {
        rows.clear();
        if (list != null) {
            rows.addAll(list);
        }
        fireTableDataChanged();
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object item = rows.get(row);
        // Checked before the type test, so column -1 returns the row whatever its class.
        if (column == -1) {
            return item;
        }
        // Any row that is not a GroupModel must be a StockModel, because it is cast without a
        // check.
        if (item instanceof GroupModel) {
            GroupModel group = (GroupModel) item;
            switch (column) {
                case 0:
                    return group.getName();
                case 1:
                    return group.getDataprovider();
                // Every column past 1 gives the interval, which the model's getter documents as
                // bar length in seconds.
                default:
                    return group.getInterval();
            }
        }
        StockModel stock = (StockModel) item;
        switch (column) {
            case 0:
                return stock.getSymbol();
            case 1:
                return stock.getDataprovider();
            default:
                return stock.getInterval();
        }
    }
}
