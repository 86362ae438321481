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

    public Class<?> getColumnClass(int i)
    {
        return columnClasses[i];
    }

    public boolean isCellEditable(int i, int j)
    {
        return editableColumns[j];
    }

    Class<?> columnClasses[];
    boolean editableColumns[];
}
