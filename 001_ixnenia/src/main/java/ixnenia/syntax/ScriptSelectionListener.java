/*
 * When Database.mode is 0 and the selection has settled, the script on the selected row becomes
 * the editor's current script, and the editor's buttons are refreshed even when no row is
 * selected. This listener does not check ignoreSelection.
 */
package ixnenia.syntax;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

import ixnenia.dao.Script;

class ScriptSelectionListener implements ListSelectionListener {

    final JXTable table;
    final ScriptEditPanel editor;

    ScriptSelectionListener(ScriptEditPanel editor, JXTable table) {
        this.editor = editor;
        this.table = table;
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        int mode = Database.mode;
        if (mode == 0 && !lse.getValueIsAdjusting()) {
            // getSelectedRow returns -1 when nothing is selected, so no script is set in that
            // case.
            int row = table.getSelectedRow();
            if (row > -1) {
                editor.setSelectedScript((Script) table.getValueAt(row, -1));
            }
            editor.toggleButtons();
        }

    }
}
