/*
 * A table model that reports Object for each of its four columns and keeps DefaultTableModel's
 * editing behaviour.
 */
package ixnenia.ui;

import javax.swing.table.DefaultTableModel;

class ObjectTableModel extends DefaultTableModel {

    /**
     * Any column index past 3 throws ArrayIndexOutOfBoundsException.
     */
    Class<?>[] columnTypes = new Class<?>[] { Object.class, Object.class, Object.class, Object.class };

    ObjectTableModel(
    		MainController portfolioPanel,
            Object[][] data, Object[] columnNames) {

        super(data, columnNames);
        this.portfolioPanel = portfolioPanel;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return (columnTypes[columnIndex]);
    }
    final MainController portfolioPanel;
}
