/*
 * Infers what each column of a table of split text rows holds, such as a symbol, a date, open,
 * high, low and close prices, a volume or a combined date-time. The constructor first runs
 * classifyCells, which tests each trimmed field against a fixed sequence of regular expressions
 * and tallies one candidate Cell per detected type in the shared columns map. It then runs
 * assignColumnTypes, which reduces each column's list to its most frequent candidate and refines
 * that candidate's type from the values it collected. The order of these two calls matters,
 * because the second only reads candidates and counts that the first has filled in.
 */
package ixnenia.browser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ColumnClassifier {
    /**
     * Each array is one row's fields; rows may have different lengths, and missing trailing fields
     * are skipped.
     */
    List<String[]> rows;
    public Map<Integer, List<Cell>> getColumns() {
        return columns;
    }
    /**
     * Keyed by zero-based column index. While classifying, each list holds competing candidate
     * cells; after assignColumnTypes, each list holds exactly one chosen cell, and getColumns
     * returns this same map.
     */
    private Map<Integer, List<Cell>> columns = new HashMap<>();
    int maxColumn;
    /**
     * Each of these column indexes stays null until assignColumnTypes gives a column that role; at
     * most one column takes each role.
     */
    Integer symbolColumn;
    Integer openColumn;
    Integer highColumn;
    Integer lowColumn;
    Integer closeColumn;
    Integer volumeColumn;
    Integer dateColumn;
    Integer spareColumn;
    Integer dateTimeColumn;
    /**
     * Regular expression sources read by index in classifyCells: 0 for integers, 1 for times with
     * seconds, 2 for doubles, 3 for hour-minute times and 4 for text.
     */
    private final static String[] patternTexts = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    // Reverses the XOR encoding of the stored pattern texts
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats with a period of five positions, so character i uses the key for i %
            // 5.
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded texts share a single String instance.
        return new String(chars).intern();
    }

    public void setColumns(Map<Integer, List<Cell>> columns) {
        this.columns = columns;
    }

    /**
     * Both passes run here, so a new instance is fully classified and callers can read the role
     * indexes straight away.
     */
    public ColumnClassifier(List<String[]> rows) {
        this.rows=rows;
        classifyCells();
        assignColumnTypes();
    }

    public final void assignColumnTypes()
    {
        // Columns are handled in the order the HashMap key iterator yields them, and that order
        // decides which double column becomes Open, High, Low or Close.
        Iterator<Integer> colIterator = columns.keySet().iterator();
        while (colIterator.hasNext()) {
            Integer column = colIterator.next();
            int count = 0;
            Cell integerCell = null;
            Cell mostFrequentCell = null;
            List<Cell> cells = columns.get(column);
            Iterator<Cell> cellIterator = cells.iterator();
            // Ties keep the earlier cell in the list because the comparison is strict; integerCell
            // ends as the last Integer candidate in the list.
            while (cellIterator.hasNext()) {
                Cell cell = cellIterator.next();
                if (cell.type == CellType.Integer) {
                    integerCell = cell;
                }
                if (cell.count > count) {
                    count = cell.count;
                    mostFrequentCell = cell;
                }
            }
            // A column whose top candidate is an hour-minute or hour-minute-second time, but which
            // also holds integers, is treated as integers.
            if (integerCell != null) {
                if ((mostFrequentCell.type == CellType.HMTime)||(mostFrequentCell.type == CellType.HMSTime)) // If the most frequent option is a time, go for the integer
                    mostFrequentCell = integerCell;
            }
            // The list is cleared in place, so symbolColumn lookups on columns handled earlier
            // read their single chosen cell at index 0.
            cells.clear();
            cells.add(mostFrequentCell);
            if (maxColumn < mostFrequentCell.row) {
                maxColumn = mostFrequentCell.row;
            }
            // Only the first string column handled becomes the Symbol column; later string columns
            // keep type String.
            if (mostFrequentCell.type == CellType.String) {
                if (mostFrequentCell.type == CellType.String) {
                    if (symbolColumn == null) {
                        symbolColumn = column;
                        mostFrequentCell.type = CellType.Symbol;
                    } else if (mostFrequentCell.type == null) {
                        Cell symbolCell = columns.get(symbolColumn).get(0);
                        if (symbolCell.maxLength > mostFrequentCell.maxLength) {
                            symbolColumn = column;
                            mostFrequentCell.type = CellType.Symbol;
                            symbolCell.type = CellType.String;
                        }
                    }
                }
            }
            // Date candidates are checked on their first field, the text before the position
            // LogSource.findFieldPosition returns for the value; only values longer than five
            // characters count.
            if (mostFrequentCell.type == CellType.Date) {
                Integer minFirstField = null;
                Integer maxFirstField = null;
                Integer minLength = null;
                Integer maxLength = null;
                Iterator<String> valueIterator = mostFrequentCell.values.iterator();
                while (valueIterator.hasNext()) {
                    String value = valueIterator.next();
                    if (value.length() > 5) {
                        Integer firstField;
                        if (minLength == null)
                            minLength = value.length();
                        else if (minLength > value.length())
                            minLength = value.length();
                        if (maxLength == null)
                            maxLength = value.length();
                        else if (maxLength < value.length())
                            maxLength = value.length();
                        try {
                            String firstFieldText = value.substring(0, LogSource.findFieldPosition(value, 0));
                            firstField = Integer.valueOf(firstFieldText);
                            if (minFirstField == null)
                                minFirstField = firstField;
                            else if (minFirstField > firstField)
                                minFirstField = firstField;
                            if (maxFirstField == null)
                                maxFirstField = firstField;
                            else if (maxFirstField < firstField)
                                maxFirstField = firstField;

                        } catch (NumberFormatException e) {
                            // A non-numeric first field stops the scan, but the minimum and
                            // maximum gathered so far are still used below.
                            break;
                        }

                    }

                }
                if (dateColumn == null) {
                    if ((minFirstField != null) && (maxFirstField != null)) {
                        // With first fields from 19 to 20 the column is year-first; with 1 to 12
                        // it is month-first; with up to 31 it is day-first; otherwise no date type
                        // is set and the cell stays Date.
                        if ((minFirstField >= 19) && (maxFirstField <= 20)) {
                            dateColumn = column;
                            mostFrequentCell.type = CellType.YMDDate;
                        } else if ((minFirstField >= 1) && (maxFirstField <= 12)) {
                            dateColumn = column;
                            mostFrequentCell.type = CellType.MDYDate;
                        } else if (maxFirstField <= 31) {
                            dateColumn = column;
                            mostFrequentCell.type = CellType.DMYDate;
                        }
                    }
                }

            } else if (mostFrequentCell.type == CellType.Double) {
                // Double columns fill Open, High, Low and Close in turn; a fifth double column
                // keeps type Double.
                if (openColumn == null) {
                    openColumn = column;
                    mostFrequentCell.type = CellType.Open;
                } else if (highColumn == null) {
                    highColumn = column;
                    mostFrequentCell.type = CellType.High;
                } else if (lowColumn == null) {
                    lowColumn = column;
                    mostFrequentCell.type = CellType.Low;
                } else if (closeColumn == null) {
                    closeColumn = column;
                    mostFrequentCell.type = CellType.Close;
                }
            } else if (mostFrequentCell.type == CellType.Integer) {
                // For integer columns, the first two digits of each value longer than two
                // characters are used to test for a compact date such as a value starting 19 or
                // 20.
                Integer minFirstField = null;
                Integer maxFirstField = null;
                Integer minLength = null;
                Integer maxLength = null;
                Iterator<String> valueIterator = mostFrequentCell.values.iterator();
                while (valueIterator.hasNext()) {
                    String value = valueIterator.next();
                    if (value.length() > 2) {
                        Integer firstField;
                        if (minLength == null)
                            minLength = value.length();
                        else if (minLength > value.length())
                            minLength = value.length();
                        if (maxLength == null)
                            maxLength = value.length();
                        else if (maxLength < value.length())
                            maxLength = value.length();
                        try {
                            // A value starting with a sign or other non-digit fails here and ends
                            // the scan for this column.
                            firstField = Integer.valueOf(value.substring(0, 2));
                        } catch (NumberFormatException e) {
                            break;
                        }
                        if (minFirstField == null)
                            minFirstField = firstField;
                        else if (minFirstField > firstField)
                            minFirstField = firstField;
                        if (maxFirstField == null)
                            maxFirstField = firstField;
                        else if (maxFirstField < firstField)
                            maxFirstField = firstField;
                    }

                }

                // The date test runs only while no date or date-time column has been found yet.
                if ((dateTimeColumn == null) && (dateColumn == null)
                        && (minFirstField != null) && (maxFirstField != null)) {
                    if ((minFirstField >= 19) && (maxFirstField <= 20)) {
                        dateColumn = column;
                        mostFrequentCell.type = CellType.YMDDate;
                    } else if ((minFirstField >= 1) && (maxFirstField <= 12)) {
                        dateColumn = column;
                        mostFrequentCell.type = CellType.MDYDate;
                    } else if (maxFirstField <= 31) {
                        dateColumn = column;
                        mostFrequentCell.type = CellType.DMYDate;
                    }

                    // A shortest value of 12 characters marks an hour-minute date-time and 14 an
                    // hour-minute-second date-time; the column is then recorded in dateTimeColumn
                    // instead of dateColumn.
                    if (minLength == 12) {

                        dateTimeColumn = dateColumn;
                        dateColumn = null;
                        mostFrequentCell.type = CellType.HMDateTime;

                    } else if (minLength == 14) {
                        dateTimeColumn = dateColumn;
                        dateColumn = null;
                        mostFrequentCell.type = CellType.HMSDateTime;
                    }
                }

                // Only an integer column that none of the date tests above retyped can become the
                // Volume column, and only the first such column does.
                if (mostFrequentCell.type == CellType.Integer) {
                    if (volumeColumn == null) {
                        volumeColumn = column;
                        mostFrequentCell.type = CellType.Volume;
                    }
                }
            }
        }
    }
    public final void classifyCells()
    {
        // This local maxColumn is the widest row length and bounds the column loop; it does not
        // change the field of the same name.
        int maxColumn = 0, rowLength;
        Iterator<String[]> iterator = this.rows.iterator();

        while (iterator.hasNext()) {
            rowLength = iterator.next().length;
            if (rowLength > maxColumn)
            {
                maxColumn = rowLength;
            }
        }
        Pattern textPattern = Pattern.compile(patternTexts[4]);
        Pattern doublePattern = Pattern.compile(patternTexts[2]);
        Pattern intPattern = Pattern.compile(patternTexts[0]);
        Pattern hmTimePattern = Pattern.compile(patternTexts[3]);
        Pattern timePattern = Pattern.compile(patternTexts[1]);
        String rawData;
        for (int col=0; col<maxColumn;col++){
            for (int i=0;i<this.rows.size();i++){
                // Rows too short to have this column are skipped rather than treated as empty.
                if (((this.rows.get(i)).length-1)<col)
                    continue;
                rawData = this.rows.get(i)[col].trim();
                // The order of the tests is the priority: time forms first, then text matched
                // anywhere in the field with find, then a whole-field double, then a whole-field
                // integer, and anything left is recorded as a Date candidate.
                Matcher m = hmTimePattern.matcher(rawData);
                if (m.matches()) {
                    // A true result means a candidate in this column reached 200 values, so
                    // sampling for this column stops and the loop goes to the next column.
                    if (record(CellType.HMTime,col,i,rawData))
                        break;
                    continue;
                }
                m = timePattern.matcher(rawData);
                if (m.matches()) {
                    if (record(CellType.HMSTime,col,i,rawData))
                        break;
                    continue;
                }
                m = textPattern.matcher(rawData);
                if (m.find()) {
                    if (record(CellType.String,col,i,rawData))
                        break;
                    continue;
                }
                m = doublePattern.matcher(rawData);
                if (m.matches()) {
                    if (record(CellType.Double,col,i,rawData))
                        break;
                     continue;
                }
                m = intPattern.matcher(rawData);
                if (m.matches()) {
                    if (record(CellType.Integer,col,i,rawData))
                        break;
                    continue;
                }
                if (record(CellType.Date,col,i,rawData))
                    break;
            }
        }
    }

    /**
     * Returns true only when the cell that took the value has just reached a count of 200, which
     * classifyCells uses as its cap on sampling.
     */
    private boolean record(CellType cellType, int column, int row, String data) {
        Cell cell;
        // The first value seen in a column creates its list with one candidate.
        if (! this.columns.containsKey(column)) {
            cell = new Cell(this);
            cell.type=cellType;
            cell.row = row;
            cell.count = 1;
            cell.values.add(data);
            List<Cell> listOfCells = new ArrayList<>();
            listOfCells.add(cell);
            updateLengths(cell, data);
            this.columns.put(column, listOfCells); // This is the first entry
            return false;
        }
        // Candidates are scanned in insertion order, and the first cell that can take the value
        // absorbs it.
        Iterator<Cell> iterator = this.columns.get(column).iterator();
        while (true) {
            if (iterator.hasNext()) {
                cell = iterator.next();
                if (cell.type== cellType) {
                    cell.count = cell.count + 1;
                    cell.values.add(data);
                    updateLengths(cell, data);
                    return (cell.count == 200);
                }
                // An incoming integer turns an existing date or time candidate into an Integer
                // candidate and keeps its count, so a column of digits counted as hour-minute
                // times does not stay a time column.
                if (cellType == CellType.Integer) { // a date or time candidate that also holds plain integers becomes an integer
                    if ((cell.type==CellType.DMYDate)
                            || (cell.type==CellType.HMDateTime)
                            || (cell.type==CellType.HMSDateTime)
                            || (cell.type==CellType.HMSTime)
                            || (cell.type==CellType.HMTime)
                            || (cell.type==CellType.MDYDate)
                            || (cell.type==CellType.YMDDate)) {
                        cell.type = CellType.Integer;
                        cell.count = cell.count + 1;
                        cell.values.add(data);
                        updateLengths(cell, data);
                        return (cell.count == 200);
                    }
                }
                // An incoming double promotes an existing Integer candidate to Double, since whole
                // numbers fit a double column; other candidate types are passed over.
                if (cellType == CellType.Double) {
                    if (cell.type!=CellType.Integer)
                        continue;
                    cell.type = CellType.Double;
                    cell.count = cell.count + 1;
                    cell.values.add(data);
                    updateLengths(cell, data);
                    return (cell.count == 200);
                }
                continue;
            }
            // When no existing candidate can take the value, a new candidate starts at count 1
            // with this row as its first-seen row.
            cell=new Cell(this);
            break;
        }
        cell.type=cellType;
        cell.row = row;
        cell.count = 1;
        cell.values.add(data);
        updateLengths(cell, data);
        this.columns.get(column).add(cell);
        return false;
    }

    /**
     * Keeps the cell's shortest and longest value lengths, starting both from the first value,
     * when they are still null. For example, "12" then "12345" gives 2 and 5.
     */
    private void updateLengths(Cell cell, String data) {
        if (cell.minLength!=null) {
            if (cell.minLength > data.length()) {
                cell.minLength = data.length();
            }
        } else
        {
            cell.minLength = data.length();
        }
        if (cell.maxLength!=null) {
            if (cell.maxLength < data.length()) {
                cell.maxLength = data.length();
            }
        } else
        {
            cell.maxLength = data.length();
        }
    }
}
