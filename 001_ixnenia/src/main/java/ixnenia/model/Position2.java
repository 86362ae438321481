/*
 * A position on a dataset: a slot, a timestamp, a state code such as LONG, SHORT or PENDING, an
 * optional accumulator, and price fields. Equality compares the dataset symbol, the state, the
 * slot and the timestamp, while hashCode uses only the dataset's stock id. The static verbose flag
 * changes how setState and equals behave for every instance at once. A second set of getters
 * returns the same fields under other names.
 */
package ixnenia.model;

import ixnenia.core.Dataset;

public class Position2 {
  //~ Static fields/initializers -----------------------------------------------

  public static final int LONG = 1;
  public static final int SHORT = 2;
  public static final int PENDING = 3;
  public static final int KIND_4 = 4;

  //~ Instance fields ----------------------------------------------------------

  private Dataset dataset;
  /**
   * -1 unless set by the first constructor or setSlot.
   */
  private int slot = -1;
  private Accumulator accumulator;
  private double high;
  private double low;
  private double open;
  private double close;
  /**
   * Set to Double.MAX_VALUE by setState for SHORT, and on every setState call when verbose is on.
   */
  private double lowest;
  private double average;
  /**
   * -1 until setRank is called.
   */
  private int rank = -1;
  private long timestamp;
  private int state;

  //~ Static fields/initializers -----------------------------------------------

  public static boolean verbose = false;

  //~ Constructors -------------------------------------------------------------

  public Position2(Dataset dataset, int slot, long timestamp, int state) {
    // Goes through setState, so a SHORT state also resets lowest.
    this.dataset = dataset;
    this.slot = slot;
    this.timestamp = timestamp;
    setState(state);
  }

  /**
   * Assigns state directly, which skips the SHORT and verbose handling in setState.
   */
  public Position2(Dataset dataset, Accumulator accumulator, int state) {
    this.dataset = dataset;
    this.accumulator = accumulator;
    this.state = state;
  }

  /**
   * Starts as PENDING, with slot -1 and timestamp 0.
   */
  public Position2(Dataset dataset) {
    this.dataset = dataset;
    state = Position2.PENDING;
  }

  /**
   * Slot stays -1.
   */
  public Position2(Dataset dataset, long timestamp, int state) {
    this.dataset = dataset;
    this.timestamp = timestamp;
    setState(state);
  }

  //~ Methods ------------------------------------------------------------------

  public Dataset getDataset() {
    return dataset;
  }

  public void setDataset(Dataset dataset) {
    this.dataset = dataset;
  }

  public int getSlot() {
    return slot;
  }

  public void setSlot(int slot) {
    this.slot = slot;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public double getLowest() {
    return lowest;
  }

  public void setLowest(double lowest) {
    this.lowest = lowest;
  }

  public Accumulator getAccumulator() {
    return accumulator;
  }

  public void setAccumulator(Accumulator accumulator) {
    this.accumulator = accumulator;
  }

  public int getState() {
    return state;
  }

  /**
   * When verbose is on, only lowest is reset and state is left unchanged. Otherwise state is
   * stored, and SHORT also resets lowest. For example, setState(SHORT) stores 2 and sets lowest to
   * Double.MAX_VALUE, while setState(LONG) stores 1 and leaves lowest as it was.
   */
  public void setState(int state) {
    if (verbose) {
      lowest = Double.MAX_VALUE;
    } else {
      this.state = state;

      if (state == SHORT) {
        lowest = Double.MAX_VALUE;
      }
    }
  }

  public double getHigh() {
    return high;
  }

  public void setHigh(double high) {
    this.high = high;
  }

  public double getLow() {
    return low;
  }

  public void setLow(double low) {
    this.low = low;
  }

  public double getOpen() {
    return open;
  }

  public void setOpen(double open) {
    this.open = open;
  }

  public double getClose() {
    return close;
  }

  public void setClose(double close) {
    this.close = close;
  }

  @Override
  public int hashCode() {
    // Uses only the stock id, so a null dataset throws NullPointerException.
    return dataset.getStockId();
  }

  @Override
  public boolean equals(Object object) {
    // When verbose is on, any Position2 equals any other.
    if (verbose) {
      return object instanceof Position2;
    }

    if (object instanceof Position2) {
      Position2 position = (Position2) object;

      Dataset ownDataset = dataset;

      // False when either dataset is null. Otherwise symbol, state, slot and timestamp must all
      // match; positions that differ only in timestamps 10 and 11 are unequal. The accumulator and
      // the prices play no part.
      return (ownDataset != null && position.getDataset() != null)
        ? (ownDataset.getSymbol()
          .equals(
            position.getDataset()
            .getSymbol()) &&
        state == position.getState() &&
        (slot == position.getSlot() && (timestamp == position.getTimestamp()))) : false;
    }

    return false;
  }

  public double getAverage() {
    return average;
  }

  public void setAverage(double average) {
    this.average = average;
  }

  // The names the position table and the script strategy use for the members above.

  public int getId() {
    // Same value as getSlot and getBar.
    return slot;
  }

  public int getBar() {
    return slot;
  }

  public double getOpenPrice() {
    // Returns high, as getValue does; getClosePrice returns low.
    return high;
  }

  public double getValue() {
    return high;
  }

  public double getClosePrice() {
    return low;
  }

  public int getType() {
    // The state code, for example 1 for LONG.
    return state;
  }

  public int getCloseIndex() {
    // The rank, -1 until set.
    return rank;
  }

  public Dataset getSecurity() {
    return dataset;
  }

  public long getQuantity() {
    // Returns the timestamp field.
    return timestamp;
  }

  public Accumulator getStrategy() {
    return accumulator;
  }

}
