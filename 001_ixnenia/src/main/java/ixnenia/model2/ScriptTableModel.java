package ixnenia.model2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

import ixnenia.dao.Script;

/**
 * Table model of the script list in the script editors: one {@link Script} a row, with a delete button in the
 * last column. Column -1 gives the row's script.
 */
public class ScriptTableModel extends AbstractTableModel {

    // the button column has no header; the editors look it up by that name
    private static final String[] columnNames = new String[] { "Name", "Description", "" };

    private static final Class<?>[] columnTypes = new Class<?>[] { String.class, String.class, JButton.class };

    private final JButton button = new JButton("X");

    private List<Script> scripts = new ArrayList<Script>();

    public JButton getButton() {
        return button;
    }

    public List<Script> getScripts() {
        return scripts;
    }

    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
        fireTableDataChanged();
    }

    public void removeScript(Script script) {
        scripts.remove(script);
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return scripts.size();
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
    public Class<?> getColumnClass(int column) {
        return columnTypes[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Script script = scripts.get(row);
        switch (column) {
            case -1:
                return script;
            case 0:
                return script.getName();
            case 1:
                return script.getDescription();
            default:
                return button;
        }
    }
}
