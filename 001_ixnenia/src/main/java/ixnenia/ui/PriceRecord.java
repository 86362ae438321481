/*
 * Mutable holder of a name and five Double price values, with plain accessors.
 */
package ixnenia.ui;

/**
 * Data holder for price output records.
 */
public class PriceRecord {

    private String name;

    private Double low;

    private Double high;

    private Double open;

    private Double close;

    private Double last;

    /**
     * Arguments are stored as given, nulls included, and no ordering between low and high is
     * checked.
     */
    public PriceRecord(String name, Double low, Double high, Double open, Double close) {
        this.name = name;
        this.low = low;
        this.high = high;
        this.open = open;
        this.close = close;
        // last starts out equal to the high passed in and only differs once setLast replaces it.
        this.last = high;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLow() {
        return low;
    }

    public void setLow(Double low) {
        this.low = low;
    }

    public Double getHigh() {
        return high;
    }

    public void setHigh(Double high) {
        this.high = high;
    }

    public Double getOpen() {
        return open;
    }

    public void setOpen(Double open) {
        this.open = open;
    }

    public Double getClose() {
        return close;
    }

    public void setClose(Double close) {
        this.close = close;
    }

    public Double getLast() {
        return last;
    }

    public void setLast(Double last) {
        this.last = last;
    }

    /**
     * @return the step between two tried values, stored as the fifth constructor argument
     */
    public Double getStep() {
        // There is no separate step field, so setClose also changes what getStep returns, and the
        // reverse.
        return close;
    }

}
