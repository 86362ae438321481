/*
 * Table model of the watchlist manager's groups. It is backed by the list it is given rather than
 * a copy, so later changes to that list show after refresh.
 */
package ixnenia.model2;

import java.util.List;

import javax.swing.JButton;

import ixnenia.dao.GroupDataset;

/**
 * The groups of the watchlist manager: name, interval and a delete button. Column -1 gives the
 * row's group.
 */
public class ColumnTableModel extends ListTableModel<GroupDataset> implements Refreshable {

    private static final String[] columnNames = new String[] { "Name", "Interval", "" };

    /**
     * The same button instance is returned for the last column of every row.
     */
    private final JButton button = new JButton("X");

    public ColumnTableModel() {
        // Passes no column classes, so the base model's default class is used for each column.
        super(columnNames, null);
    }

    public void setItems(List<GroupDataset> items) {
        replaceRows(items);
    }

    public List<GroupDataset> getItems() {
        return rows;
    }

    public void removeGroup(GroupDataset group) {
        removeItem(group);
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        GroupDataset group = rows.get(rowIndex);
        switch (columnIndex) {
            // Column -1 lies outside the table's columns; callers use it to get the row's group
            // object.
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
