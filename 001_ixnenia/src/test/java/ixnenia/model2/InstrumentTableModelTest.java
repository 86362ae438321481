package ixnenia.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

import ixnenia.dao.GroupDataset;

/** The groups an alert rule or the screener runs on: name, provider, interval; the group at column -1. */
public class InstrumentTableModelTest {

    private static GroupDataset group(int id, String name) {
        GroupDataset group = new GroupDataset();
        group.setId(id);
        group.setName(name);
        group.setDataprovider("files");
        group.setInterval(86400);
        return group;
    }

    @Test
    public void showsTheGroups() {
        GroupDataset tech = group(1, "Tech");
        GroupDataset banks = group(2, "Banks");
        InstrumentTableModel model = new InstrumentTableModel();
        model.setGroups(Arrays.asList(tech, banks));

        assertEquals(2, model.getRowCount());
        assertEquals("Banks", model.getValueAt(1, 0));
        assertEquals("files", model.getValueAt(1, 1));
        assertEquals(86400, model.getValueAt(1, 2));
        assertSame(tech, model.getValueAt(0, -1));
    }
}
