/*
 * Feeds ColumnClassifier candidate cells per column directly and checks the type it settles on for
 * each column. Each test fills the columns map, hands it over with setColumns, runs
 * assignColumnTypes, then reads the first cell of each column back. It also checks which column
 * index the classifier records as the date or date-time column.
 */
package ixnenia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The column guess of the CSV import from the candidate types found per column (the patterns
 * that find the candidates are hidden, so the candidates are given here).
 */
public class ColumnClassifierTest {

    /**
     * Column index to its candidate cells; a column may get several candidates, as in the last
     * test.
     */
    private final Map<Integer, List<Cell>> columns = new HashMap<>();

    private ColumnClassifier classifier = new ColumnClassifier(new ArrayList<String[]>());

    /**
     * Builds one candidate with a type, a count of matching values and its sample values.
     */
    private void column(int col, CellType type, int count, String... values) {
        Cell cell = new Cell(classifier);
        cell.type = type;
        cell.count = count;
        cell.values.addAll(Arrays.asList(values));
        // maxLength is taken from the first sample only, so the first value must be the longest
        // one that matters, such as the eight-digit dates.
        cell.maxLength = values.length == 0 ? 0 : values[0].length();
        if (!columns.containsKey(col)) columns.put(col, new ArrayList<Cell>());
        columns.get(col).add(cell);
    }

    /**
     * After classification the first cell of a column carries the type chosen for it.
     */
    private CellType guess(int col) {
        return classifier.getColumns().get(col).get(0).type;
    }

    /**
     * The map must be set before assignColumnTypes runs, because the classifier works only on the
     * columns it holds.
     */
    private void classify() {
        classifier.setColumns(columns);
        classifier.assignColumnTypes();
    }

    @Test
    public void guessesADailyFile() {
        column(0, CellType.String, 2, "AAPL", "AAPL");
        column(1, CellType.Integer, 2, "20120103", "20120104");
        column(2, CellType.Double, 2, "1.5", "1.6");
        column(3, CellType.Double, 2, "1.7", "1.8");
        column(4, CellType.Double, 2, "1.4", "1.5");
        column(5, CellType.Double, 2, "1.6", "1.7");
        column(6, CellType.Integer, 2, "1000", "2000");
        classify();

        // Four Double columns in a row are expected to become Open, High, Low and Close in that
        // order, the eight-digit integers YMDDate, and the last integer column Volume.
        assertEquals(CellType.Symbol, guess(0));
        assertEquals(CellType.YMDDate, guess(1));
        assertEquals(CellType.Open, guess(2));
        assertEquals(CellType.High, guess(3));
        assertEquals(CellType.Low, guess(4));
        assertEquals(CellType.Close, guess(5));
        assertEquals(CellType.Volume, guess(6));
        // Index 1 is the column classified as YMDDate.
        assertEquals(Integer.valueOf(1), classifier.dateColumn);
    }

    @Test
    public void tellsTheDateOrderByTheFirstField() {
        // A first field of 31 can't be a month, so day-month-year is expected.
        column(0, CellType.Date, 2, "31.12.2012", "15.06.2012");
        classify();
        assertEquals(CellType.DMYDate, guess(0));

        // A fresh classifier and map are used because the earlier run left its own result and
        // recorded columns behind.
        columns.clear();
        classifier = new ColumnClassifier(new ArrayList<String[]>());
        // Here 31 sits in the second field, so month-day-year is expected.
        column(0, CellType.Date, 2, "12/31/2012", "1/2/2012");
        classify();
        assertEquals(CellType.MDYDate, guess(0));
    }

    @Test
    public void takesTwelveDigitsForDateAndTime() {
        // Twelve digits such as 201201031530 read as year, month, day, hour and minute, giving
        // HMDateTime.
        column(0, CellType.Integer, 2, "201201031530", "201201031545");
        classify();
        assertEquals(CellType.HMDateTime, guess(0));
        assertEquals(Integer.valueOf(0), classifier.dateTimeColumn);
        // The column is recorded as the date-time column only, not as a date column.
        assertNull(classifier.dateColumn);
    }

    @Test
    public void prefersTheIntegerOverAFrequentTime() {
        // The HMTime candidate has count 5 against the Integer's 1, yet the column is expected to
        // end up as Volume.
        column(0, CellType.HMTime, 5, "9:30");
        column(0, CellType.Integer, 1, "7");
        // a time candidate that took in an integer keeps its times, one with a one-digit hour first
        column(1, CellType.Integer, 2, "9:30", "1000");
        classify();
        assertEquals(CellType.Volume, guess(0));
        assertEquals(CellType.Integer, guess(1));
    }
}
