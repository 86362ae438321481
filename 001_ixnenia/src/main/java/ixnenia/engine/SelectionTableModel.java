/*
 * Table model for the placeholder group table: column classes String, Object, Integer, with only
 * the middle column editable.
 */
package ixnenia.engine;

import javax.swing.table.DefaultTableModel;

class SelectionTableModel
    extends DefaultTableModel
{

    SelectionTableModel(ScriptEditPanel scriptEditPanel, Object data[][], Object columnNames[])
    {
        super(data, columnNames);
        columnClasses=(new Class[] {
            java.lang.String.class, Object.class, java.lang.Integer.class
        });
        editableColumns=(new boolean[] {
            false, true, false
        });
		owner = scriptEditPanel;
    }
	
	final ScriptEditPanel owner;

    public Class<?> getColumnClass(int column)
    {
        // A column index above 2 throws ArrayIndexOutOfBoundsException.
        return columnClasses[column];
    }

    public boolean isCellEditable(int row, int column)
    {
        return editableColumns[column];
    }

    Class<?> columnClasses[];
    boolean editableColumns[];
}
