package ixnenia.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import ixnenia.dao.PriceBar;

/** The CSV import's choices that need neither the database nor hidden text. */
public class CsvImportRulesTest {

    @Test
    public void readsTheFieldsOfEachLine() throws Exception {
        File file = File.createTempFile("import", ".csv");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write("AAPL;20120103;1.5\n\nAAPL,20120104,1.6,9\n");
        out.close();

        List<String[]> rows = CsvImportPanel.readLines(file, 200);
        assertEquals(2, rows.size());
        assertArrayEquals(new String[] { "AAPL", "20120104", "1.6", "9" }, rows.get(1));
        assertEquals(4, CsvImportPanel.columnCount(rows));
    }

    @Test
    public void picksTheDateFormatThatReadsEveryValue() {
        assertEquals("dd.MM.yyyy", CsvImportPanel.firstMatch(CsvImportPanel.DATE_PATTERNS,
                Arrays.asList("Date", "31.12.2012", "15.06.2012")));
        assertEquals("dd/MM/yyyy", CsvImportPanel.firstMatch(CsvImportPanel.DATE_PATTERNS,
                Arrays.asList("03/04/2012", "25/04/2012")));
        assertEquals("HH:mm", CsvImportPanel.firstMatch(CsvImportPanel.TIME_PATTERNS, Arrays.asList("09:30", "16:00")));
        assertNull(CsvImportPanel.firstMatch(CsvImportPanel.DATE_PATTERNS, Arrays.asList("Date", "soon")));
    }

    @Test
    public void takesTheSmallestStepAsTheGroupInterval() {
        long day = 86400000L;
        assertEquals(86400, CsvImportPanel.intervalOf(Arrays.asList(bar(0), bar(3 * day), bar(4 * day))));
        assertEquals(300, CsvImportPanel.intervalOf(Arrays.asList(bar(0), bar(300000), bar(900000))));
        assertEquals(86400, CsvImportPanel.intervalOf(Arrays.asList(bar(0))));
        assertEquals("Date", CsvImportPanel.typeOf(CellType.MDYDate));
        assertEquals("Time", CsvImportPanel.typeOf(CellType.HMSDateTime));
    }

    private static PriceBar bar(long time) {
        PriceBar bar = new PriceBar();
        bar.setDate(new Date(time));
        return bar;
    }
}
