package ixnenia.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

import com.sosnoski.util.array.ObjectArray;

import ixnenia.core.Dataset;

/** The screener's result table: symbol, date and one column a screener series; the row's dataset at column -1. */
public class ResultMapTest {

    @Test
    public void showsARowForEachMatchedBar() {
        Set<String> series = new LinkedHashSet<String>();
        series.add("rsi");
        series.add("volume ratio");
        ResultMap results = new ResultMap(series);
        final int[] inserted = new int[1];
        results.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.INSERT) {
                    inserted[0]++;
                }
            }
        });

        Dataset dataset = new Dataset();
        dataset.setSymbol("ABC");
        Date bar = new Date(86400000L * 3);
        // the row as the screener builds it: dataset, symbol, date, the series' values
        ObjectArray row = new ObjectArray(4);
        row.add(dataset);
        row.add("ABC");
        row.add(bar);
        row.add(Double.valueOf(28.5));
        row.add(Double.valueOf(1.7));
        results.setRows(row);

        assertEquals(4, results.getColumnCount());
        assertEquals("Symbol", results.getColumnName(0));
        assertEquals("Date", results.getColumnName(1));
        assertEquals("rsi", results.getColumnName(2));
        assertEquals("volume ratio", results.getColumnName(3));
        assertEquals(Date.class, results.getColumnClass(1));
        assertEquals(Double.class, results.getColumnClass(3));

        assertEquals(1, results.getRowCount());
        assertEquals(1, inserted[0]);
        assertSame(dataset, results.getValueAt(0, -1));
        assertEquals("ABC", results.getValueAt(0, 0));
        assertEquals(bar, results.getValueAt(0, 1));
        assertEquals(28.5, (Double) results.getValueAt(0, 2), 0.0);
        assertEquals(1.7, (Double) results.getValueAt(0, 3), 0.0);
    }
}
