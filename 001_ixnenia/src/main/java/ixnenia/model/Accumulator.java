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

  //~ Methods ------------------------------------------------------------------

  public int getIndex() {
    return index;
  }

  public void setIndex(int i) {
    this.index = i;
  }

  public void setValues(double accumulator, double step) {
    amount = accumulator;
    this.step = step;
  }

  public void advance() {
    amount += step;
    System.out.println(LABEL_PREFIX + amount);
  }

  public double getAmount() {
    return amount;
  }

  public void setAmount(double accumulator) {
    this.amount = accumulator;
  }

  public double getStep() {
    return step;
  }

  public void setStep(double step) {
    this.step = step;
  }

}
