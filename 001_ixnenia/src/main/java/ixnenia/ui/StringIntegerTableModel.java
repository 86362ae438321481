/*
 * A read-only two-column table model that reports String for column 0 and Integer for column 1, so
 * the second column sorts and renders as a number.
 */
package ixnenia.ui;

import javax.swing.table.DefaultTableModel;

class StringIntegerTableModel extends DefaultTableModel {

    /**
     * Only indexes 0 and 1 exist, so a wider model would make these lookups throw
     * ArrayIndexOutOfBoundsException.
     */
    Class<?>[] columnTypes = new Class<?>[] { String.class, Integer.class };
    boolean[] columnEditable = new boolean[] { false, false };
    StringIntegerTableModel(
    		MainController portfolioPanel,
            Object[][] data, Object[] columnNames) {

        super(data, columnNames);
        this.portfolioPanel = portfolioPanel;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return (columnTypes[columnIndex]);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (columnEditable[columnIndex]);
    }
    final MainController portfolioPanel;
}
