/*
 * A bounded entry that holds an amount, which advance grows by a fixed step, plus a transient
 * index and a limit-order flag. A second set of accessors exposes the same fields under other
 * names. Name and active map to the inherited label and enabled flag, mode maps to index, value
 * and price both map to step, and limit maps to amount. Setting value or price therefore changes
 * the step used by advance.
 */
package ixnenia.model;

public class Accumulator extends BoundedEntry {
  //~ Static fields/initializers -----------------------------------------------

  public static final int LEVEL_0 = 0;
  public static final int LEVEL_1 = 1;
  public static final int LEVEL_2 = 2;
  public static final int LEVEL_3 = 3;
  public static final int LEVEL_4 = 4;
  public static final int LEVEL_5 = 5;
  private static final String LABEL_PREFIX = "";

  //~ Instance fields ----------------------------------------------------------

  private transient int index;
  private double amount;
  private double step;
  private boolean limitOrder;

  //~ Methods ------------------------------------------------------------------

  public int getIndex() {
    return index;
  }

  public void setIndex(int i) {
    this.index = i;
  }

  public void setValues(double amount, double step) {
    this.amount = amount;
    this.step = step;
  }

  public void advance() {
    // For example, amount 100 and step 2.5 give 102.5, then 105 on the next call; each new amount
    // is printed to standard output.
    amount += step;
    System.out.println(LABEL_PREFIX + amount);
  }

  public double getAmount() {
    return amount;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public double getStep() {
    return step;
  }

  public void setStep(double step) {
    this.step = step;
  }

  // The names the trade simulator, the stop dialog and the position table use for the members above.

  public String getName() {
    return getLabel();
  }

  public void setName(String name) {
    setLabel(name);
  }

  public boolean isActive() {
    return isEnabled();
  }

  public void setActive(boolean active) {
    setEnabled(active);
  }

  public int getMode() {
    return index;
  }

  public void setMode(int mode) {
    this.index = mode;
  }

  public Double getValue() {
    return step;
  }

  public void setValue(Double value) {
    // Unboxes the argument, so a null value throws NullPointerException; the same holds for
    // setPrice.
    this.step = value;
  }

  public Double getPrice() {
    return step;
  }

  public void setPrice(Double price) {
    this.step = price;
  }

  public Double getLimit() {
    // Returns amount, so it moves with every advance.
    return amount;
  }

  public boolean isLimitOrder() {
    return limitOrder;
  }

  public void setHasLimit(boolean hasLimit) {
    this.limitOrder = hasLimit;
  }

}
