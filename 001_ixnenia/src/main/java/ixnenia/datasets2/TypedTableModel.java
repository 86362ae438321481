/*
 * A table model with three fixed column types, of which only the middle column can be edited.
 */
package ixnenia.datasets2;

import javax.swing.table.DefaultTableModel;

class TypedTableModel extends DefaultTableModel {

    Class[] columnClasses = {String.class, Object.class, Integer.class};
    boolean[] editableColumns = {false, true, false};
    final ScriptPanel owner;

    TypedTableModel(final ScriptPanel owner, Object[][] data,
            Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Both arrays have three entries, so a columnIndex of 3 or more throws
        // ArrayIndexOutOfBoundsException. For example, column 1 reports Object and can be edited.
        return columnClasses[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return editableColumns[columnIndex];
    }
}
