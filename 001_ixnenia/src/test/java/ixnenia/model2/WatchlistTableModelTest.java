package ixnenia.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

import ixnenia.dao.GroupDataset;
import ixnenia.dao.StockDataset;

/**
 * The watchlist manager's tables: it finds the delete button column by its empty header, reads
 * the row's object at column -1, and shares its symbol list with the table.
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

    @Test
    public void symbolTableShowsAndRemovesFromTheSharedList() {
        List<StockDataset> items = new ArrayList<StockDataset>();
        ItemTableModel model = new ItemTableModel();
        model.setItems(items);
        JTable table = new JTable(model);
        StockDataset stock = new StockDataset();
        stock.setSymbol("AAPL");

        items.add(stock);
        model.refresh();
        assertEquals("AAPL", table.getValueAt(0, 0));
        assertEquals(3, table.getColumn("").getModelIndex());

        model.removeStock(stock);
        assertTrue(items.isEmpty());
    }
}
