package ixnenia.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

import ixnenia.dao.GroupDataset;

/**
 * The watchlist manager's group table: it finds the delete button column by its empty header and
 * reads the row's object at column -1.
 */
public class WatchlistTableModelTest {

    @Test
    public void groupTableHasTheButtonColumnUnderTheEmptyHeader() {
        GroupDataset group = new GroupDataset();
        group.setName("Tech");
        ColumnTableModel model = new ColumnTableModel();
        model.setItems(new ArrayList<GroupDataset>(Arrays.asList(group)));
        JTable table = new JTable(model);

        assertEquals(2, table.getColumn("").getModelIndex());
        assertSame(model.getButton(), table.getValueAt(0, 2));
        assertSame(group, table.getValueAt(0, -1));
        model.removeGroup(group);
        assertEquals(0, table.getRowCount());
    }
}
