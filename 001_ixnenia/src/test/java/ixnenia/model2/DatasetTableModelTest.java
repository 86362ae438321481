package ixnenia.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;

import org.junit.Test;

import ixnenia.core.Dataset;
import ixnenia.engine.DatasetRecord;

/** The alert list: symbol, date and text of each alert; the popup's remove takes a row off. */
public class DatasetTableModelTest {

    private static Dataset dataset(String symbol) {
        Dataset dataset = new Dataset();
        dataset.setSymbol(symbol);
        return dataset;
    }

    @Test
    public void listsAlertsAndRemovesTheOnePicked() {
        DatasetTableModel model = new DatasetTableModel();
        Dataset abc = dataset("ABC");
        Dataset xyz = dataset("XYZ");
        Date when = new Date(1000L);
        model.getRows().add(new DatasetRecord(abc, when, "crossed up"));
        model.getRows().add(new DatasetRecord(xyz, when, "crossed down"));

        assertEquals(2, model.getRowCount());
        assertEquals("ABC", model.getValueAt(0, 0));
        assertEquals(when, model.getValueAt(0, 1));
        assertEquals("crossed down", model.getValueAt(1, 2));
        // a double-click or the popup's reload opens the row's dataset
        assertSame(xyz, model.getValueAt(1, -1));

        model.updateRow(0);

        assertEquals(1, model.getRowCount());
        assertSame(xyz, model.getValueAt(0, -1));
    }
}
