package ixnenia.model2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import ixnenia.dao.Script;
import ixnenia.update.ScriptChange;

/**
 * Table model of the changes the script update offers: the server's script, the local script it touches and the
 * action.
 */
public class ScriptTableModel2 extends AbstractTableModel {

    private static final String[] columnNames = new String[] { "Script", "Local script", "Action" };

    private final List<ScriptChange> changes = new ArrayList<ScriptChange>();

    public void addChange(Script remoteScript, Script localScript, String action) {
        changes.add(new ScriptChange(remoteScript, localScript, action));
        fireTableRowsInserted(changes.size() - 1, changes.size() - 1);
    }

    public List<ScriptChange> getChanges() {
        return changes;
    }

    @Override
    public int getRowCount() {
        return changes.size();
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
    public Object getValueAt(int row, int column) {
        ScriptChange change = changes.get(row);
        switch (column) {
            case 0:
                return change.getRemoteScript().getName();
            case 1:
                return change.getLocalScript() == null ? null : change.getLocalScript().getName();
            default:
                return change.getAction();
        }
    }
}
