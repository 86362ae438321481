/*
 * Lists the changes the script update proposes. Each row holds the remote script, the matching
 * local script and the action, and each row is added through addChange and announced as a single
 * inserted row.
 */
package ixnenia.model2;

import java.util.List;

import ixnenia.dao.Script;
import ixnenia.update.ScriptChange;

/**
 * Table model of the changes the script update offers: the server's script, the local script it touches and the
 * action.
 */
public class ScriptTableModel2 extends ListTableModel<ScriptChange> {

    private static final String[] columnNames = new String[] { "Script", "Local script", "Action" };

    public ScriptTableModel2() {
        super(columnNames, null);
    }

    public void addChange(Script remoteScript, Script localScript, String action) {
        appendRow(new ScriptChange(remoteScript, localScript, action));
    }

    public List<ScriptChange> getChanges() {
        return rows;
    }

    @Override
    public Object getValueAt(int row, int column) {
        ScriptChange change = rows.get(row);
        switch (column) {
            case 0:
                // The remote script is read without a null check, so every change needs one.
                return change.getRemoteScript().getName();
            case 1:
                // A change with no local script shows an empty cell.
                return change.getLocalScript() == null ? null : change.getLocalScript().getName();
            default:
                return change.getAction();
        }
    }
}
