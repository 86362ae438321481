/*
 * Fills a DatasetPanel's model and dataset map directly, selects a row and runs
 * DeleteDatasetListener on it. The test expects the selected row and its dataset to go while the
 * other symbol's row and dataset stay.
 */
package ixnenia.datasets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ixnenia.core.Dataset;
import ixnenia.model2.DataHandler;

/** The quote board: one row a symbol; Delete drops the selected row and its dataset. */
public class QuoteBoardTest {

    @Test
    public void deleteDropsTheSelectedRowAndItsDataset() {
        DatasetPanel panel = new DatasetPanel();
        DataHandler model = DatasetPanel.tableModelFor(panel);
        // AAPL is added twice; the model is expected to show two rows, so the repeat doesn't add a
        // row.
        for (String symbol : new String[] { "AAPL", "MSFT", "AAPL" }) {
            model.addSymbol(symbol);
            Dataset dataset = new Dataset();
            dataset.setSymbol(symbol);
            // The map is keyed by symbol, so the second AAPL dataset replaces the first.
            DatasetPanel.datasetsFor(panel).put(symbol, dataset);
        }
        // The table shows the added symbols only after this event.
        model.fireTableDataChanged();
        assertEquals(2, DatasetPanel.tableFor(panel).getRowCount());

        // Row 1 holds MSFT, the second distinct symbol.
        DatasetPanel.tableFor(panel).getSelectionModel().setSelectionInterval(1, 1);
        // The event isn't read, so null is passed; the selection comes from the panel.
        new DeleteDatasetListener(new PanelOwner(panel)).actionPerformed(null);

        assertEquals(1, DatasetPanel.tableFor(panel).getRowCount());
        assertEquals("AAPL", model.getGroups().get(0).getSymbol());
        assertFalse(DatasetPanel.datasetsFor(panel).containsKey("MSFT"));
        assertTrue(DatasetPanel.datasetsFor(panel).containsKey("AAPL"));
    }
}
