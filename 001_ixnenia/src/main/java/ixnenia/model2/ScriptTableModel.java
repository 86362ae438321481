package ixnenia.model2;

import java.util.List;

import javax.swing.JButton;

import ixnenia.dao.Script;

/**
 * Table model of the script list in the script editors: one {@link Script} a row, with a delete button in the
 * last column. Column -1 gives the row's script.
 */
public class ScriptTableModel extends ListTableModel<Script> {

    // the button column has no header; the editors look it up by that name
    private static final String[] columnNames = new String[] { "Name", "Description", "" };

    private static final Class<?>[] columnTypes = new Class<?>[] { String.class, String.class, JButton.class };

    private final JButton button = new JButton("X");

    public ScriptTableModel() {
        super(columnNames, columnTypes);
    }

    public JButton getButton() {
        return button;
    }

    public List<Script> getScripts() {
        return rows;
    }

    public void setScripts(List<Script> scripts) {
        replaceRows(scripts);
    }

    public void removeScript(Script script) {
        removeItem(script);
    }

    @Override
    public Object getValueAt(int row, int column) {
        Script script = rows.get(row);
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
