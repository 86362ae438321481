/*
 * A read-only table model with four fixed column types, so renderers and sorters treat columns 0
 * to 2 as numbers.
 */
package ixnenia.ui;

import javax.swing.table.DefaultTableModel;

class NumericTableModel extends DefaultTableModel {

    /**
     * Both arrays have four entries, so a model with more columns makes getColumnClass or
     * isCellEditable throw ArrayIndexOutOfBoundsException.
     */
    Class<?>[] columnTypes = new Class<?>[] { Integer.class, Double.class, Double.class, Object.class };
    boolean[] columnEditable = new boolean[] { false, false, false, false };
    NumericTableModel(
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
