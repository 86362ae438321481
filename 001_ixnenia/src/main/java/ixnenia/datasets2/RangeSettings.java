/*
 * A bean for a script panel's range choice: a range type, a day count that starts at 7, explicit
 * from and to dates, and a debugger flag. Only setRangeType notifies the listeners registered
 * through the change support that each instance creates. The other setters change their fields
 * without firing events, so a listener does not hear about changes to them.
 */
package ixnenia.datasets2;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.beans.PropertyChangeListener;
import java.util.Date;

public class RangeSettings {

    public static final String DEFAULT_RANGE_TYPE = "";
    public static final String DEFAULT_LABEL = "";
    /**
     * The property name sent with range-type events. The static block assigns it when the class
     * loads.
     */
    private static final String RANGE_TYPE_PROPERTY;

    private String rangeType = DEFAULT_RANGE_TYPE;

    /**
     * Held as a boxed Long, so it can be null. It starts at 7.
     */
    private Long numberOfDays = 7L;
    private Date rangeFrom;
    private Date rangeTo;
    private boolean debuggerEnabled;
    private ExtendedPropertyChangeSupport changeSupport =
            new ExtendedPropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public String getRangeType() {
        return this.rangeType;
    }

    public void setRangeType(String rangeType) {
        final String oldRangeType = this.rangeType;
        // The old value is taken before the assignment so that the event carries both values. The
        // field is already updated when listeners run, so getRangeType inside a listener returns
        // the new value.
        this.rangeType = rangeType;
        changeSupport.firePropertyChange(RANGE_TYPE_PROPERTY, oldRangeType,
                rangeType);
    }

    public Long getNumberOfDays() {
        return this.numberOfDays;
    }

    public void setNumberOfDays(Long numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    public Date getRangeFrom() {
        return this.rangeFrom;
    }

    public void setRangeFrom(Date rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    public Date getRangeTo() {
        return this.rangeTo;
    }

    public void setRangeTo(Date rangeTo) {
        this.rangeTo = rangeTo;
    }

    public boolean isDebuggerEnabled() {
        return this.debuggerEnabled;
    }

    public void setDebuggerEnabled(boolean debuggerEnabled) {
        this.debuggerEnabled = debuggerEnabled;
    }

    static {
        // Unmask the stored property name with a repeating five-value XOR key.
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        RANGE_TYPE_PROPERTY = new String(chars).intern();
    }
}
