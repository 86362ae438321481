package ixnenia.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

import ixnenia.dao.Script;

/** The script list of the three script editors: a row a script, the row's script at column -1, a delete button. */
public class ScriptTableModelTest {

    private static Script script(int id, String name) {
        Script script = new Script();
        script.setId(id);
        script.setName(name);
        script.setDescription(name + " description");
        return script;
    }

    @Test
    public void listsTheScriptsWithTheirDeleteButton() {
        Script first = script(1, "Cross");
        Script second = script(2, "Breakout");
        ScriptTableModel model = new ScriptTableModel();
        model.setScripts(new ArrayList<Script>(Arrays.asList(first, second)));

        JXTable table = new JXTable(model);
        assertEquals(2, table.getRowCount());
        // the editors read the selected row's script through column -1
        assertSame(second, table.getValueAt(1, -1));
        assertEquals("Cross", table.getValueAt(0, 0));
        // and find the button column by its (empty) name to give it the button renderer
        assertEquals(2, table.getColumn("").getModelIndex());
        assertSame(model.getButton(), table.getValueAt(0, 2));
    }

    @Test
    public void removesADeletedScript() {
        Script first = script(1, "Cross");
        Script second = script(2, "Breakout");
        ScriptTableModel model = new ScriptTableModel();
        model.setScripts(new ArrayList<Script>(Arrays.asList(first, second)));

        model.removeScript(first);

        List<Script> left = model.getScripts();
        assertEquals(1, model.getRowCount());
        assertSame(second, left.get(0));
    }
}
