/*
 * Lets the user pick a group and a CSV file, shows the file's first lines under one column-type
 * combo box per column, and imports the whole file as price bars per symbol. chooseFile reads up
 * to SAMPLE_LINES non-blank lines. showColumns guesses each column's type through ColumnClassifier
 * and guessTypes, and selectPatterns preselects date and time patterns that parse the sample. The
 * Import button starts SaveTickerTask on a new thread, and importFile then reads the file again
 * with the types chosen in columnBoxes. It groups the bars by symbol, saves the group if it is
 * new, and writes each symbol's bars to its history file.
 */
package ixnenia.browser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import ixnenia.ErrorReporter;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.DatabaseConnection;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.HistoryFile;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.PriceBar;
import ixnenia.dao.StockDataset;
import ixnenia.feed.FileDataSource;

/**
 * Imports price history from a CSV file into a group of the file data source. The columns are
 * guessed by {@link ColumnClassifier} and can be changed; the import runs in
 * {@link SaveTickerTask}. Shown in a JDialog, which its Close button disposes.
 */
public class CsvImportPanel extends JPanel {

    /** What a column holds; the first entry means the column is not imported. */
    static final String[] COLUMN_TYPES = { "-", "Symbol", "Date", "Time", "Open", "High", "Low", "Close", "Volume" };

    /**
     * Order sets priority, because firstMatch and selectPatterns take the first pattern that reads
     * the sample. "MM/dd/yyyy" is tried before "dd/MM/yyyy", so a sample whose first field is
     * never above 12 is read month first. Strict parsing rejects a first field of 13 or more as a
     * month, and the day-first pattern then wins.
     */
    static final String[] DATE_PATTERNS = { "yyyyMMdd", "yyyy-MM-dd", "yyyy/MM/dd", "MM/dd/yyyy", "dd/MM/yyyy",
        "dd.MM.yyyy", "MM/dd/yy", "dd.MM.yy" };

    /**
     * "HHmm" comes before "HHmmss", but readsAll demands that the whole text be consumed. "093015"
     * stops at index 4 under "HHmm" and is rejected, so "HHmmss" is chosen.
     */
    static final String[] TIME_PATTERNS = { "HHmm", "HH:mm", "HHmmss", "HH:mm:ss" };

    /** Field separators of the file. */
    static final String DELIMITERS = "[,;\t]";

    /** Lines read to guess the columns. */
    static final int SAMPLE_LINES = 200;

    /** Unreadable lines listed after an import. */
    static final int LOGGED_LINES = 20;

    /**
     * One box per file column in column order; indexOf relies on a box's position being its column
     * index.
     */
    List<JComboBox> columnBoxes = new ArrayList<>();
    /**
     * Symbol of the previous line read by importFile, so runs of lines for one symbol skip the map
     * lookup.
     */
    String lastSymbol;
    /**
     * The three formats are created lazily by importFile from the patterns selected at that time,
     * then reused for the following lines.
     */
    DateFormat dateFormat;
    DateFormat timeFormat;
    DateFormat dateTimeFormat;
    /** The unreadable lines of the last import. */
    CharArrayWriter unreadableLines = new CharArrayWriter();
    /**
     * Set only when importFile gets through to the end; read through isImported.
     */
    boolean imported;
    /**
     * Set by showColumns and read by importFile, which reads this whole file, not only the sample.
     */
    File file;

    private final CompositeBuilder compositeBuilder = new CompositeBuilder();
    private final InstrumentDao instrumentDao = new InstrumentDao();

    private JComboBox templateCombo;
    private JButton addTemplateButton;
    private JTextField fileField;
    private JButton fileButton;
    private JPanel columnsPanel;
    private JComboBox dateFormatCombo;
    private JComboBox timeFormatCombo;
    private JCheckBox dateTimeCheckBox;
    private JButton importButton;
    private JButton closeButton;

    public CsvImportPanel() {
        initComponents();
        // Groups are loaded once, at construction, and no group is selected at first.
        templateCombo.setModel(new DefaultComboBoxModel(loadTemplates().toArray()));
        templateCombo.setSelectedIndex(-1);
    }

    /** The groups of the file data source, into which files are imported. */
    List<GroupDataset> loadTemplates() {
        // Only groups whose provider is the file data source's name are offered.
        return compositeBuilder.findByProvider(new FileDataSource().getName());
    }

    private void initComponents() {
        setLayout(new BorderLayout(6, 6));

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        templateCombo = new JComboBox();
        addTemplateButton = new JButton("New group...");
        addTemplateButton.addActionListener(new AddTickerListener(this));
        fileField = new JTextField(30);
        fileField.setEditable(false);
        fileButton = new JButton("File...");
        fileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFile();
            }
        });
        top.add(new JLabel("Group"));
        top.add(templateCombo);
        top.add(addTemplateButton);
        top.add(fileField);
        top.add(fileButton);
        add(top, BorderLayout.NORTH);

        columnsPanel = new JPanel();
        add(new JScrollPane(columnsPanel), BorderLayout.CENTER);

        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dateFormatCombo = new JComboBox(DATE_PATTERNS);
        timeFormatCombo = new JComboBox(TIME_PATTERNS);
        // Nothing in this class enables the time combo box.
        timeFormatCombo.setEnabled(false);
        dateTimeCheckBox = new JCheckBox("Date and time in the time column");
        importButton = new JButton("Import");
        // Enabled by showColumns once a file with at least one column is shown.
        importButton.setEnabled(false);
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disabled before the task starts, so a second click cannot start another import
                // while this one runs.
                importButton.setEnabled(false);
                // The import runs on its own thread so file and database work stay off the event
                // thread.
                new Thread(new SaveTickerTask(CsvImportPanel.this)).start();
            }
        });
        closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((JDialog) getRootPane().getParent()).dispose();
            }
        });
        bottom.add(new JLabel("Date"));
        bottom.add(dateFormatCombo);
        bottom.add(new JLabel("Time"));
        bottom.add(timeFormatCombo);
        bottom.add(dateTimeCheckBox);
        bottom.add(importButton);
        bottom.add(closeButton);
        add(bottom, BorderLayout.SOUTH);
    }

    private void chooseFile() {
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        try {
            // Only the first SAMPLE_LINES non-blank lines are read for the preview and guessing;
            // I/O errors are passed to ErrorReporter.
            showColumns(fileChooser.getSelectedFile(), readLines(fileChooser.getSelectedFile(), SAMPLE_LINES));
        } catch (IOException ex) {
            ErrorReporter.reportException(ex);
        }
    }

    /** The first lines of a file, split into fields. */
    static List<String[]> readLines(File file, int count) throws IOException {
        List<String[]> rows = new ArrayList<>();
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            String line;
            // The size check comes before readLine, so at most count non-blank rows are returned.
            // Blank lines are skipped without counting.
            while (rows.size() < count && (line = in.readLine()) != null) {
                // Fields split on any comma, semicolon or tab. String.split drops trailing empty
                // fields, so rows can have different lengths.
                if (line.trim().length() > 0) rows.add(line.split(DELIMITERS));
            }
        } finally {
            in.close();
        }
        return rows;
    }

    /** A combo box a column with the guessed type selected, above the column's first values. */
    private void showColumns(File file, List<String[]> rows) {
        this.file = file;
        fileField.setText(file.getPath());
        ColumnClassifier classifier = new ColumnClassifier(rows);
        // The widest row sets the column count, because split may shorten rows.
        String[] types = guessTypes(classifier, columnCount(rows));

        columnBoxes.clear();
        columnsPanel.removeAll();
        // At least one grid column, because GridLayout rejects zero rows together with zero
        // columns.
        columnsPanel.setLayout(new GridLayout(0, Math.max(types.length, 1), 4, 2));
        ComboActionListener listener = new ComboActionListener(this);
        for (String type : types) {
            JComboBox box = new JComboBox(COLUMN_TYPES);
            box.setSelectedItem(type);
            box.addActionListener(listener);
            columnBoxes.add(box);
            columnsPanel.add(box);
        }
        // Up to five sample rows; a missing field gets an empty label so the grid stays aligned
        // under its combo box.
        for (int row = 0; row < Math.min(5, rows.size()); row++) {
            for (int col = 0; col < types.length; col++) {
                columnsPanel.add(new JLabel(col < rows.get(row).length ? rows.get(row)[col].trim() : ""));
            }
        }
        dateTimeCheckBox.setSelected(isDateTime(classifier));
        selectPatterns(rows, types);
        importButton.setEnabled(types.length > 0);
        revalidate();
        repaint();
    }

    /**
     * Largest field count over all rows; 0 for no rows.
     */
    static int columnCount(List<String[]> rows) {
        int count = 0;
        for (String[] row : rows) count = Math.max(count, row.length);
        return count;
    }

    /** The column types shown for the classifier's guess. */
    static String[] guessTypes(ColumnClassifier classifier, int columnCount) {
        String[] types = new String[columnCount];
        for (int col = 0; col < columnCount; col++) {
            List<Cell> cells = classifier.getColumns().get(col);
            // The first candidate Cell of a column decides its type. A column with no candidates
            // gets "-", which means not imported.
            types[col] = cells == null || cells.isEmpty() ? COLUMN_TYPES[0] : typeOf(cells.get(0).type);
        }
        return types;
    }

    /**
     * Maps a classifier type to an entry of COLUMN_TYPES. Integer, Double and String fall to "-",
     * so such columns are not imported unless the user changes them.
     */
    static String typeOf(CellType type) {
        switch (type) {
            case Symbol:
                return COLUMN_TYPES[1];
            case Date:
            case YMDDate:
            case MDYDate:
            case DMYDate:
                return COLUMN_TYPES[2];
            case HMTime:
            case HMSTime:
            case HMDateTime:
            case HMSDateTime:
                return COLUMN_TYPES[3];
            case Open:
                return COLUMN_TYPES[4];
            case High:
                return COLUMN_TYPES[5];
            case Low:
                return COLUMN_TYPES[6];
            case Close:
                return COLUMN_TYPES[7];
            case Volume:
                return COLUMN_TYPES[8];
            default:
                return COLUMN_TYPES[0];
        }
    }

    /**
     * True when the classifier found a column holding both date and time.
     */
    static boolean isDateTime(ColumnClassifier classifier) {
        return classifier.dateTimeColumn != null;
    }

    /** Selects the first date and time patterns that read all sampled values of the date and time columns. */
    private void selectPatterns(List<String[]> rows, String[] types) {
        for (int col = 0; col < types.length; col++) {
            List<String> values = columnValues(rows, col);
            if (COLUMN_TYPES[2].equals(types[col])) {
                // A later date column overrides an earlier one's selection; without a matching
                // pattern the combo box keeps its selection.
                String pattern = firstMatch(DATE_PATTERNS, values);
                if (pattern != null) dateFormatCombo.setSelectedItem(pattern);
            } else if (COLUMN_TYPES[3].equals(types[col])) {
                if (dateTimeCheckBox.isSelected()) {
                    // Every date pattern is paired with every time pattern. The first pair that
                    // reads the sample is selected, and the return ends the scan of the remaining
                    // columns.
                    for (String datePattern : DATE_PATTERNS) {
                        for (String timePattern : TIME_PATTERNS) {
                            // The last sampled value decides the space separator, because the
                            // first value may be a header. With "yyyyMMdd", "HHmm" and a value
                            // holding a space, the pattern tried is "yyyyMMdd HHmm".
                            if (readsAll(dateTimePattern(datePattern, timePattern, values.isEmpty() ? "" : values.get(values.size() - 1)), values)) {
                                dateFormatCombo.setSelectedItem(datePattern);
                                timeFormatCombo.setSelectedItem(timePattern);
                                return;
                            }
                        }
                    }
                } else {
                    String pattern = firstMatch(TIME_PATTERNS, values);
                    if (pattern != null) timeFormatCombo.setSelectedItem(pattern);
                }
            }
        }
    }

    /**
     * Trimmed values of one column; rows too short for the column are left out.
     */
    static List<String> columnValues(List<String[]> rows, int col) {
        List<String> values = new ArrayList<>();
        for (String[] row : rows) {
            if (col < row.length) values.add(row[col].trim());
        }
        return values;
    }

    /** The first pattern that reads all values but those of a header line. */
    static String firstMatch(String[] patterns, List<String> values) {
        for (String pattern : patterns) {
            if (readsAll(pattern, values)) return pattern;
        }
        return null;
    }

    /**
     * Only the first value may fail, since it can be a header line; a later failure rejects the
     * pattern. For "HH:mm" on "Time", "09:30", "10:00", index 0 fails and two values are read, so
     * the result is true. At least one value must be read, so an empty list gives false.
     */
    static boolean readsAll(String pattern, List<String> values) {
        DateFormat format = strictFormat(pattern);
        int read = 0;
        for (int i = 0; i < values.size(); i++) {
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(values.get(i), position);
            // Besides a non-null result, the whole text must be consumed; otherwise a shorter
            // pattern would accept a longer value.
            if (date != null && position.getIndex() == values.get(i).length()) {
                read++;
            } else if (i > 0) {
                return false;
            }
        }
        return read > 0;
    }

    static DateFormat strictFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over into
        // the next year.
        format.setLenient(false);
        return format;
    }

    /** Date and time pattern of a combined column, with a space between them if the text has one. */
    static String dateTimePattern(String datePattern, String timePattern, String text) {
        return datePattern + (text.indexOf(' ') >= 0 ? " " : "") + timePattern;
    }

    /** Reads the whole file with the chosen column types into the group; see {@link #isImported}. */
    private void importFile(GroupDataset group) {
        // Cleared first, so a return or exception below leaves it false.
        imported = false;
        if (group == null || file == null) return;
        // Each index is -1 when no combo box has that type. A required column left unassigned
        // makes every line throw on fields[-1], so all lines are skipped.
        int symbolColumn = indexOf(COLUMN_TYPES[1]);
        int dateColumn = indexOf(COLUMN_TYPES[2]);
        int timeColumn = indexOf(COLUMN_TYPES[3]);
        int openColumn = indexOf(COLUMN_TYPES[4]);
        int highColumn = indexOf(COLUMN_TYPES[5]);
        int lowColumn = indexOf(COLUMN_TYPES[6]);
        int closeColumn = indexOf(COLUMN_TYPES[7]);
        int volumeColumn = indexOf(COLUMN_TYPES[8]);
        String datePattern = (String) dateFormatCombo.getSelectedItem();
        String timePattern = (String) timeFormatCombo.getSelectedItem();
        boolean combined = dateTimeCheckBox.isSelected();

        // Keeps symbols in first-seen order, so the first symbol's bars set a new group's interval
        // and start date.
        Map<String, List<PriceBar>> bars = new LinkedHashMap<>();
        List<PriceBar> current = null;
        int lineNumber = 0;
        int logged = 0;
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    lineNumber++;
                    // Blank lines are skipped but still counted, so logged line numbers match the
                    // file.
                    if (line.trim().length() == 0) continue;
                    String[] fields = line.split(DELIMITERS);
                    try {
                        PriceBar bar = new PriceBar();
                        if (combined) {
                            String text = fields[timeColumn].trim();
                            // The combined pattern is built from the first non-blank line's text,
                            // space or not, and reused for all later lines.
                            if (dateTimeFormat == null) dateTimeFormat = strictFormat(dateTimePattern(datePattern, timePattern, text));
                            bar.setDate(dateTimeFormat.parse(text));
                        } else {
                            if (dateFormat == null) dateFormat = strictFormat(datePattern);
                            // The date parses to midnight in the default time zone.
                            long time = dateFormat.parse(fields[dateColumn].trim()).getTime();
                            if (timeColumn >= 0) {
                                if (timeFormat == null) {
                                    timeFormat = strictFormat(timePattern);
                                    // In UTC the time parses to its offset from midnight: "09:30"
                                    // under "HH:mm" gives 34,200,000 ms. That offset is added to
                                    // the date's midnight.
                                    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                }
                                time += timeFormat.parse(fields[timeColumn].trim()).getTime();
                            }
                            bar.setDate(new Date(time));
                        }
                        bar.setOpen(Double.valueOf(fields[openColumn].trim()));
                        bar.setHigh(Double.valueOf(fields[highColumn].trim()));
                        bar.setClose(Double.valueOf(fields[closeColumn].trim()));
                        // Without a Low column, low is the smaller of open and close.
                        bar.setLow(lowColumn >= 0 ? Double.valueOf(fields[lowColumn].trim()) : Math.min(bar.getOpen(), bar.getClose()));
                        // The Volume column's value, truncated to a whole number, goes into the
                        // count; volume itself is set to zero.
                        bar.setCount(volumeColumn >= 0 ? (long) Double.parseDouble(fields[volumeColumn].trim()) : 0L);
                        bar.setVolume(0d);
                        String symbol = fields[symbolColumn].trim();
                        // Only a change of symbol looks up or creates the symbol's list; otherwise
                        // the current list is reused.
                        if (!symbol.equals(lastSymbol)) {
                            current = bars.get(symbol);
                            if (current == null) {
                                current = new ArrayList<>();
                                bars.put(symbol, current);
                            }
                            lastSymbol = symbol;
                        }
                        current.add(bar);
                    } catch (ParseException | RuntimeException ex) {
                        // header lines and lines that do not fit the chosen columns are skipped
                        if (logged++ < LOGGED_LINES) unreadableLines.append(lineNumber + ": " + line + "\n");
                    }
                }
            } finally {
                in.close();
            }
            // With no readable line, nothing is saved and imported stays false.
            if (bars.isEmpty()) return;

            FileDataSource source = new FileDataSource();
            // A group without an id is new. Its provider, interval and download start come from
            // the first symbol's bars before it is saved and committed.
            if (group.getId() == null) {
                group.setDataprovider(source.getName());
                group.setInterval(intervalOf(bars.values().iterator().next()));
                group.setDownloadFrom(bars.values().iterator().next().get(0).getDate());
                compositeBuilder.save(group);
                compositeBuilder.commit();
            }
            for (Map.Entry<String, List<PriceBar>> entry : bars.entrySet()) {
                // An existing stock of that symbol in the group and provider is reused, so its
                // history receives the new bars; otherwise one is created with the group's
                // settings.
                StockDataset stock = instrumentDao.findBySymbol(group.getId(), entry.getKey(), group.getDataprovider());
                if (stock == null) {
                    stock = new StockDataset();
                    stock.setSymbol(entry.getKey());
                    stock.setGroupId(group.getId());
                    stock.setInterval(group.getInterval());
                    stock.setDataprovider(group.getDataprovider());
                }
                stock.setLastUpdate(new Date());
                // The stock is saved and committed before its history file is opened under
                // stock.getId().
                instrumentDao.save(stock);
                instrumentDao.commit();
                HistoryFile history = new HistoryFile();
                history.open(stock.getId(), source.isCacheable());
                history.skipRest();
                // Bars are written in file order for this symbol, after open and skipRest, and the
                // file is closed before update.
                for (PriceBar bar : entry.getValue()) {
                    history.writeRecord(bar);
                }
                history.close();
                history.update(stock, source.isCacheable());
            }
            DatabaseConnection.createTables();
            imported = true;
        } catch (IOException ex) {
            ErrorReporter.reportException(ex);
        } catch (SQLException ex) {
            ErrorReporter.reportException(ex);
        }
    }

    /** The column of a type, -1 if no column has it. */
    private int indexOf(String type) {
        // The leftmost column with the type wins when several have it.
        for (int i = 0; i < columnBoxes.size(); i++) {
            if (type.equals(columnBoxes.get(i).getSelectedItem())) return i;
        }
        return -1;
    }

    /** The group interval of imported bars in seconds: their smallest step, a day or a week at most (a day for a single bar). */
    static int intervalOf(List<PriceBar> bars) {
        long step = Long.MAX_VALUE;
        for (int i = 1; i < bars.size(); i++) {
            // Differences are absolute and in seconds; zero differences from repeated timestamps
            // are ignored.
            long difference = Math.abs(bars.get(i).getDate().getTime() - bars.get(i - 1).getDate().getTime()) / 1000;
            if (difference > 0) step = Math.min(step, difference);
        }
        // Hourly bars give 3600. Daily bars with weekend gaps give 86400, their smallest step.
        // Steps of a week or more give 604800, and no nonzero step gives 86400.
        if (step == Long.MAX_VALUE) return 86400;
        if (step >= 604800) return 604800;
        if (step >= 86400) return 86400;
        return (int) step;
    }

    /**
     * Static accessors let code holding a panel reach its private combo boxes, check box, button
     * and import.
     */
    static JComboBox getTemplateCombo(CsvImportPanel panel) {
        return panel.templateCombo;
    }

    static JComboBox getTimeFormatCombo(CsvImportPanel panel) {
        return panel.timeFormatCombo;
    }

    static JCheckBox getDateTimeCheckBox(CsvImportPanel panel) {
        return panel.dateTimeCheckBox;
    }

    static JButton getImportButton(CsvImportPanel panel) {
        return panel.importButton;
    }

    static void runImport(CsvImportPanel panel, GroupDataset group) {
        panel.importFile(group);
    }

    static boolean isImported(CsvImportPanel panel) {
        return panel.imported;
    }
}
