package ixnenia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import ixnenia.dao.Script;
import ixnenia.model2.ScriptTableModel2;

/** The script update: the list of offered changes, and the sync that the hidden server address stops quietly. */
public class ScriptUpdateTest {

    private static Script script(String name) {
        Script script = new Script();
        script.setName(name);
        return script;
    }

    @Test
    public void listsTheOfferedChanges() {
        Script remote = script("RSI");
        Script local = script("RSI (mine)");
        Script added = script("MACD");
        ScriptTableModel2 model = new ScriptTableModel2();
        model.addChange(remote, local, "replace");
        model.addChange(added, null, "add");

        assertEquals(2, model.getRowCount());
        ScriptChange change = model.getChanges().get(0);
        assertSame(remote, change.getRemoteScript());
        assertSame(local, change.getLocalScript());
        assertNull(model.getChanges().get(1).getLocalScript());
        assertEquals("MACD", model.getValueAt(1, 0));
        assertNull(model.getValueAt(1, 1));
        assertEquals("RSI (mine)", model.getValueAt(0, 1));
        assertEquals("add", model.getValueAt(1, 2));
    }

    @Test
    public void syncWithoutTheServerOffersNothing() {
        ScriptUpdateDialog dialog = new ScriptUpdateDialog();
        // the server's address is a hidden string: fetching the list fails and is logged, no dialog opens
        new ScriptSyncTask(dialog, null, new ArrayList<Script>()).run();

        assertTrue(dialog.tableModel.getChanges().isEmpty());
        assertNull(dialog.header);
    }
}
