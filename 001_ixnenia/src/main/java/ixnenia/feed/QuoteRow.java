/*
 * Carries the latest quote for one symbol and writes it as formatted text into the fourteen Quote
 * cells of that symbol's SymbolGroup. Setters fill boxed fields; fillRow formats them with
 * DecimalFormat patterns built in the static initializer and updates cells by fixed index. The
 * shared DataSource.state decides which cells are written, and fillRow advances that state when
 * Main.stateFlag is set.
 */
package ixnenia.feed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import ixnenia.Main;
import ixnenia.datasets.Quote;
import ixnenia.datasets.SymbolGroup;
import ixnenia.model2.DataHandler;

public class QuoteRow {

    /**
     * The patterns are static and set during class initialization, which finishes before any
     * constructor runs, so they are ready here despite being declared later.
     */
    private NumberFormat volumeFormat = new DecimalFormat(volumePattern);

    private NumberFormat priceFormat = new DecimalFormat(pricePattern);

    private NumberFormat altPriceFormat = new DecimalFormat(altPricePattern);

    private String symbol;

    private String name;

    private String exchange;

    /**
     * Prices and volumes are boxed so unset values stay null. The primitive getters unbox them and
     * throw NullPointerException if called before the matching setter.
     */
    private Double bid;

    private Double ask;

    private Long volume;

    private Long totalVolume;

    private Double open;

    private Double previousClose;

    private Double dayLow;

    private Double dayHigh;

    private Double last;

    private Long time;

    private Long openInterest;

    public QuoteRow() {
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getDayLow() {
        return dayLow;
    }

    public void setDayLow(double dayLow) {
        this.dayLow = dayLow;
    }

    public double getDayHigh() {
        return dayHigh;
    }

    public void setDayHigh(double dayHigh) {
        this.dayHigh = dayHigh;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getBid() {
        return bid;
    }

    public void setBid(double bid) {
        this.bid = bid;
    }

    public double getAsk() {
        return ask;
    }

    public void setAsk(double ask) {
        this.ask = ask;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public long getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(long totalVolume) {
        this.totalVolume = totalVolume;
    }

    public double getLast() {
        return last;
    }

    public void setLast(double last) {
        this.last = last;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getOpenInterest() {
        return openInterest;
    }

    public void setOpenInterest(long openInterest) {
        this.openInterest = openInterest;
    }

    public double getPreviousClose() {
        return previousClose;
    }

    public void setPreviousClose(double previousClose) {
        this.previousClose = previousClose;
    }

    /**
     * The model must return a SymbolGroup for symbol. Cell layout by index: 0 symbol, 1 name, 2
     * volume, 3 bid, 4 ask, 5 total volume, 6 last, 7 percent change, 8 absolute change, 9 time,
     * 10 previous close, 11 day low, 12 day high, 13 open interest.
     */
    public void fillRow(DataHandler model) {

        int test;
        // The shared state is copied once; every branch below and the final increment use this
        // copy.
        test = DataSource.state;

        SymbolGroup sg = model.getSymbolGroup(symbol);

        boolean useAltFormat = false;

        if (test == 0) {
            int itemCount = sg.getItems().size();
            useAltFormat = false;
            // An empty group gets its fourteen cells on first fill. A group that already holds
            // items must hold at least fourteen, since indexes up to 13 are written without a size
            // check.
            if (itemCount == 0) {
                sg.getItems().add(new Quote(symbol));  //0
                sg.getItems().add(new Quote(name));  //1
                sg.getItems().add(new Quote()); //2
                sg.getItems().add(new Quote()); //3
                sg.getItems().add(new Quote()); //4
                sg.getItems().add(new Quote()); //5
                sg.getItems().add(new Quote());    //6
                sg.getItems().add(new Quote()); //7
                sg.getItems().add(new Quote()); //8
                sg.getItems().add(new Quote());    //9
                sg.getItems().add(new Quote());    //10
                sg.getItems().add(new Quote()); //11
                sg.getItems().add(new Quote());    //12
                sg.getItems().add(new Quote()); //13
            }
            sg.getItems().get(2).setSymbol(formatVolume(this.volume));

            // Symbols whose lowercased form contains the marker get the alternate pattern for bid,
            // ask and previous close; other prices use the regular pattern.
            useAltFormat = symbol.toLowerCase().contains(symbolMarker);
        }

        if (test == 0) {
            if (useAltFormat) {
                sg.getItems().get(3).update(formatAltPrice(this.bid), this.bid);
                sg.getItems().get(4).update(formatAltPrice(this.ask), this.ask);
                if (test != 0) {
                sg.getItems().get(3).update(formatPrice(this.bid), this.bid);
                sg.getItems().get(4).update(formatPrice(this.ask), this.ask);
                }
            } else {
                sg.getItems().get(3).update(formatPrice(this.bid), this.bid);
                sg.getItems().get(4).update(formatPrice(this.ask), this.ask);
            }
        } else {
            // With a nonzero state the group is not set up here and the bid, change and previous
            // close cells are skipped, so the cells must already exist.
            sg.getItems().get(4).update(formatPrice(this.ask), this.ask);
        }

        sg.getItems().get(5).setSymbol(formatVolume(this.totalVolume));
        sg.getItems().get(6).update(formatPrice(this.last), this.last);

        Object cell = this.previousClose;
        if (test == 0) {
            if (this.previousClose != null && this.last != null) {
                if (test == 0) {
                    if (this.previousClose != null && this.last != null) {
                        // Percent change of last against previous close: previous close 50 and
                        // last 55 give 100 / 50 * 55 - 100 = 10.0, and chg below gives 5.0.
                        double changePercent = 100.0 / this.previousClose * this.last - 100.0;
                        sg.getItems().get(7).update(formatPrice(changePercent), changePercent);

                        double chg = this.last - this.previousClose;
                        sg.getItems().get(8).update(formatPrice(chg), chg);
                    }
                    // Cell 9 receives the formatted time whether or not both prices are known;
                    // only cells 7 and 8 need both.
                    cell = sg.getItems().get(9);
                }
            } else {
                cell = sg.getItems().get(9);
            }
        }
        ((Quote) cell).setSymbol(formatVolume(this.time));

        if (test == 0) {
            if (useAltFormat) {
                sg.getItems().get(10).setSymbol(formatAltPrice(this.previousClose));

                if (test != 0) {
                sg.getItems().get(10).setSymbol(formatPrice(this.previousClose));
                }
            } else {
                sg.getItems().get(10).setSymbol(formatPrice(this.previousClose));
            }
        }

        sg.getItems().get(11).setSymbol(formatPrice(this.dayLow));
        sg.getItems().get(12).setSymbol(formatPrice(this.dayHigh));
        sg.getItems().get(13).setSymbol(formatVolume(this.openInterest));

        // The shared state becomes the snapshot plus one, e.g. 0 becomes 1. Later fillRow and
        // chart updater calls then take their nonzero-state paths.
        if (Main.stateFlag) {
            test++;
            DataSource.state = test;
        }
    }

    /**
     * A null value yields an empty string, so missing fields leave the cell text empty instead of
     * failing.
     */
    private String formatVolume(Long v) {
        if (v == null) {
            return "";
        }
        return volumeFormat.format(v);
    }

    private String formatPrice(Double v) {
        if (v == null) {
            return "";
        }
        return priceFormat.format(v);
    }

    private String formatAltPrice(Double v) {
        if (v == null) {
            return "";
        }
        return altPriceFormat.format(v);
    }

    /**
     * Filled by the static block: entries 0 to 3 become the volume, price and alternate price
     * patterns and the symbol marker.
     */
    private static final String[] strings;

    static {
        // Each entry's characters are XORed with a five-value key repeating by index before
        // interning. For example, index 6 uses 6 % 5 = 1, the second value, 77.
        String[] strs = new String[4];

        // a string of one character is still decoded once at index 0, an empty one not at all
        String text0 = "".intern();
        char[] chars0 = text0.toCharArray();
        for (int i = 0, j = chars0.length; j > 0 && (j > 1 ? i < j : i < 1); i++) {
            chars0[i] ^= (char) (switch (i % 5) {
                case 0 ->
                    33;
                case 1 ->
                    77;
                case 2 ->
                    101;
                case 3 ->
                    122;
                default ->
                    52;
            });
        }
        strs[0] = new String(chars0).intern();

        String text1 = "".intern();
        char[] chars1 = text1.toCharArray();
        for (int i = 0, j = chars1.length; j > 0 && (j > 1 ? i < j : i < 1); i++) {
            chars1[i] ^= (char) (switch (i % 5) {
                case 0 ->
                    33;
                case 1 ->
                    77;
                case 2 ->
                    101;
                case 3 ->
                    122;
                default ->
                    52;
            });
        }
        strs[1] = new String(chars1).intern();

        String text2 = "".intern();
        char[] chars2 = text2.toCharArray();
        for (int i = 0, j = chars2.length; j > 0 && (j > 1 ? i < j : i < 1); i++) {
            chars2[i] ^= (char) (switch (i % 5) {
                case 0 ->
                    33;
                case 1 ->
                    77;
                case 2 ->
                    101;
                case 3 ->
                    122;
                default ->
                    52;
            });
        }
        strs[2] = new String(chars2).intern();

        String text3 = "".intern();
        char[] chars3 = text3.toCharArray();
        for (int i = 0, j = chars3.length; j > 0 && (j > 1 ? i < j : i < 1); i++) {
            chars3[i] ^= (char) (switch (i % 5) {
                case 0 ->
                    33;
                case 1 ->
                    77;
                case 2 ->
                    101;
                case 3 ->
                    122;
                default ->
                    52;
            });
        }
        strs[3] = new String(chars3).intern();

        strings = strs;
    }

    /**
     * These must stay below the static block, since static initializers run in source order and
     * strings would otherwise still be null.
     */
    private static final String volumePattern = strings[0];
    private static final String pricePattern = strings[1];
    private static final String altPricePattern = strings[2];
    private static final String symbolMarker = strings[3];
}
