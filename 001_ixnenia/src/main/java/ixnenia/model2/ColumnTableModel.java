package ixnenia.model2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

import ixnenia.dao.GroupDataset;

/**
 * The groups of the watchlist manager: name, interval and a delete button. Column -1 gives the
 * row's group.
 */
public class ColumnTableModel extends AbstractTableModel implements Refreshable {

    private static final String[] columnNames = new String[] { "Name", "Interval", "" };

    private List<GroupDataset> items = new ArrayList<GroupDataset>();

    private final JButton button = new JButton("X");

    public void setItems(List<GroupDataset> items) {
        this.items = items;
        fireTableDataChanged();
    }

    public List<GroupDataset> getItems() {
        return items;
    }

    public void removeGroup(GroupDataset group) {
        items.remove(group);
        fireTableDataChanged();
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public void refresh() {
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return items.size();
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
        GroupDataset group = items.get(rowIndex);
        switch (columnIndex) {
            case -1:
                return group;
            case 0:
                return group.getName();
            case 1:
                return group.getIntervalLabel();
            default:
                return button;
        }
    }
}
