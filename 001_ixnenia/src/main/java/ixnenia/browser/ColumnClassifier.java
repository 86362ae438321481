package ixnenia.browser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ColumnClassifier {
    List<String[]> rows;
    public Map<Integer, List<Cell>> getColumns() {
        return columns;
    }
    private Map<Integer, List<Cell>> columns = new HashMap<>();
    int maxColumn;
    Integer symbolColumn;
    Integer openColumn;
    Integer highColumn;
    Integer lowColumn;
    Integer closeColumn;
    Integer volumeColumn;
    Integer dateColumn;
    Integer spareColumn;
    Integer dateTimeColumn;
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
        return new String(chars).intern();
    }

    public void setColumns(Map<Integer, List<Cell>> columns) {
        this.columns = columns;
    }

    public ColumnClassifier(List<String[]> rows) {
        this.rows=rows;
        classifyCells();
        assignColumnTypes();
    }

    public final void assignColumnTypes()
    {
        Iterator<Integer> colIterator = columns.keySet().iterator();
        while (colIterator.hasNext()) {
            Integer column = colIterator.next();
            int count = 0;
            Cell listableCell = null;
            Cell dbleCell = null;
            List<Cell> listOfValues = columns.get(column);
            Iterator<Cell> cellIterator = listOfValues.iterator();
            while (cellIterator.hasNext()) {
                Cell cell = cellIterator.next();
                if (cell.type == CellType.Integer) {
                    listableCell = cell;
                }
                if (cell.count > count) {
                    count = cell.count;
                    dbleCell = cell;
                }
            }
            if (listableCell != null) {
                if ((dbleCell.type == CellType.HMTime)||(dbleCell.type == CellType.HMSTime)) // If the most frequent option is a time, go for the integer
                    dbleCell = listableCell;
            }
            listOfValues.clear();
            listOfValues.add(dbleCell);
            if (maxColumn < dbleCell.row) {
                maxColumn = dbleCell.row;
            }
            if (dbleCell.type == CellType.String) {
                if (dbleCell.type == CellType.String) {
                    if (symbolColumn == null) {
                        symbolColumn = column;
                        dbleCell.type = CellType.Symbol;
                    } else if (dbleCell.type == null) {
                        Cell symbolCell = columns.get(symbolColumn).get(0);
                        if (symbolCell.maxLength > dbleCell.maxLength) {
                            symbolColumn = column;
                            dbleCell.type = CellType.Symbol;
                            symbolCell.type = CellType.String;
                        }
                    }
                }
            }
            if (dbleCell.type == CellType.Date) {
                Integer trialMinTime = null;
                Integer trialMaxTime = null;
                Integer trialMinDate = null;
                Integer trialMaxDate = null;
                Iterator<String> valueIterator = dbleCell.values.iterator();
                while (valueIterator.hasNext()) {
                    String value = valueIterator.next();
                    if (value.length() > 5) {
                        Integer trialDate;
                        if (trialMinDate == null)
                            trialMinDate = value.length();
                        else if (trialMinDate > value.length())
                            trialMinDate = value.length();
                        if (trialMaxDate == null)
                            trialMaxDate = value.length();
                        else if (trialMaxDate < value.length())
                            trialMaxDate = value.length();
                        try {
                            String hardy = value.substring(0, LogSource.findFieldPosition(value, 0));
                            trialDate = Integer.valueOf(hardy);
                            if (trialMinTime == null)
                                trialMinTime = trialDate;
                            else if (trialMinTime > trialDate)
                                trialMinTime = trialDate;
                            if (trialMaxTime == null)
                                trialMaxTime = trialDate;
                            else if (trialMaxTime < trialDate)
                                trialMaxTime = trialDate;

                        } catch (NumberFormatException e) {
                            break;
                        }

                    }

                }
                if (dateColumn == null) {
                    if ((trialMinTime != null) && (trialMaxTime != null)) {
                        if ((trialMinTime >= 19) && (trialMaxTime <= 20)) {
                            dateColumn = column;
                            dbleCell.type = CellType.YMDDate;
                        } else if ((trialMinTime >= 1) && (trialMaxTime <= 12)) {
                            dateColumn = column;
                            dbleCell.type = CellType.MDYDate;
                        } else if (trialMaxTime <= 31) {
                            dateColumn = column;
                            dbleCell.type = CellType.DMYDate;
                        }
                    }
                }

            } else if (dbleCell.type == CellType.Double) {
                if (openColumn == null) {
                    openColumn = column;
                    dbleCell.type = CellType.Open;
                } else if (highColumn == null) {
                    highColumn = column;
                    dbleCell.type = CellType.High;
                } else if (lowColumn == null) {
                    lowColumn = column;
                    dbleCell.type = CellType.Low;
                } else if (closeColumn == null) {
                    closeColumn = column;
                    dbleCell.type = CellType.Close;
                }
            } else if (dbleCell.type == CellType.Integer) {
                Integer trialMinTime = null;
                Integer trialMaxTime = null;
                Integer trialMinDate = null;
                Integer trialMaxDate = null;
                Iterator<String> valueIterator = dbleCell.values.iterator();
                while (valueIterator.hasNext()) {
                    String value = valueIterator.next();
                    if (value.length() > 2) {
                        Integer trialDate;
                        if (trialMinDate == null)
                            trialMinDate = value.length();
                        else if (trialMinDate > value.length())
                            trialMinDate = value.length();
                        if (trialMaxDate == null)
                            trialMaxDate = value.length();
                        else if (trialMaxDate < value.length())
                            trialMaxDate = value.length();
                        trialDate = Integer.valueOf(value.substring(0, 2));
                        if (trialMinTime == null)
                            trialMinTime = trialDate;
                        else if (trialMinTime > trialDate)
                            trialMinTime = trialDate;
                        if (trialMaxTime == null)
                            trialMaxTime = trialDate;
                        else if (trialMaxTime < trialDate)
                            trialMaxTime = trialDate;
                    }

                }

                if ((dateTimeColumn == null) && (dateColumn == null)
                        && (trialMinTime != null) && (trialMaxTime != null)) {
                    if ((trialMinTime >= 19) && (trialMaxTime <= 20)) {
                        dateColumn = column;
                        dbleCell.type = CellType.YMDDate;
                    } else if ((trialMinTime >= 1) && (trialMaxTime <= 12)) {
                        dateColumn = column;
                        dbleCell.type = CellType.MDYDate;
                    } else if (trialMaxTime <= 31) {
                        dateColumn = column;
                        dbleCell.type = CellType.DMYDate;
                    }

                    if (trialMinDate == 12) {

                        dateTimeColumn = dateColumn;
                        dateColumn = null;
                        dbleCell.type = CellType.HMDateTime;

                    } else if (trialMinDate == 14) {
                        dateTimeColumn = dateColumn;
                        dateColumn = null;
                        dbleCell.type = CellType.HMSDateTime;
                    }
                }

                if (dbleCell.type == CellType.Integer) {
                    if (volumeColumn == null) {
                        volumeColumn = column;
                        dbleCell.type = CellType.Volume;
                    }
                }
            }
        }
    }
    public final void classifyCells()
    {
        int maxColumn = 0, currentColumn;
        Iterator<String[]> iterator = this.rows.iterator();

        while (iterator.hasNext()) {
            currentColumn = iterator.next().length;
            if (currentColumn > maxColumn)
            {
                maxColumn = currentColumn;
            }
        }
        Pattern textPattern = Pattern.compile(patternTexts[4]);
        Pattern dblePattern = Pattern.compile(patternTexts[2]);
        Pattern intPattern = Pattern.compile(patternTexts[0]);
        Pattern hmTimePattern = Pattern.compile(patternTexts[3]);
        Pattern timePattern = Pattern.compile(patternTexts[1]);
        String rawData;
        for (int col=0; col<maxColumn;col++){
            for (int i=0;i<this.rows.size();i++){
                if (((this.rows.get(i)).length-1)<col)
                    continue;
                rawData = this.rows.get(i)[col].trim();
                Matcher m = hmTimePattern.matcher(rawData);
                if (m.matches()) {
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
                m = dblePattern.matcher(rawData);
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

    private boolean record(CellType cellType, int column, int row, String data) {
        Cell cell;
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
