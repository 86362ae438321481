/*
 * Abstract base for entries that carry a label, lower and upper bounds and an enabled flag. The
 * accessors do no checking, for example that the minimum stays below the maximum. Every field is
 * transient, so Java serialization of a subclass leaves them out.
 */
package ixnenia.model;

public abstract class BoundedEntry {
  //~ Static fields/initializers -----------------------------------------------

  public static final String PRIMARY_TEXT = "";
  public static final String SECONDARY_TEXT = "";

  //~ Instance fields ----------------------------------------------------------

  private transient String label;
  /**
   * Boxed, so the bounds may be null; both start as null.
   */
  private transient Double minimum;
  private transient Double maximum;
  private transient boolean enabled;

  //~ Methods ------------------------------------------------------------------

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }
  public Double getMinimum() {
    return minimum;
  }

  public Double getMaximum() {
    return maximum;
  }

  public void setMinimum(Double minimum) {
    this.minimum = minimum;
  }

  public void setMaximum(Double maximum) {
    this.maximum = maximum;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }


}
