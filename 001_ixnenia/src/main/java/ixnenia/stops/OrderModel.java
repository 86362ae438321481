/*
 * Holds one order's stop, limit, estimated price, amount, position type, order type and limit
 * flag, and reports each change to registered PropertyChangeListeners through a JGoodies
 * ExtendedPropertyChangeSupport. Each setter fires under a property name from the strings table,
 * except setStop, which fires under the public stopKey. The static block fills stopKey, tickerKey
 * and the seven-entry table before any instance exists, so the property names stay fixed for the
 * life of the class.
 */
package ixnenia.stops;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.beans.PropertyChangeListener;

/**
 * Model of an order with bound properties.
 */
public class OrderModel {

    /**
     * Public names filled by the static block; stopKey is the property name setStop fires with, so
     * outside listeners can filter events on it.
     */
    public static final String stopKey, tickerKey;
    private double stop;
    private double limit;
    private double estimatedPrice;
    private long amount;
    private Integer positionType;
    private String orderType;
    private boolean limitOrder;
    /**
     * Per-instance support object; listeners added through the two methods below are held here and
     * receive every event the setters fire.
     */
    private ExtendedPropertyChangeSupport changeSupport = new ExtendedPropertyChangeSupport(this);
    /**
     * Property names and the toString text, by slot: 0 limit, 1 limitOrder, 2 estimatedPrice, 3
     * orderType, 4 toString, 5 amount, 6 positionType.
     */
    private static final String[] strings;

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    static {
        // The pass order differs from the other tables: next starts at 6, so the first two passes
        // fill stopValue and tickerValue. Case 7 then sends control to the default branch for slot
        // 0, and cases 0 to 5 fill slots 1 to 6, for nine passes in all.
        String[] decoded = new String[7];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = 6;
        String stopValue = null;
        String tickerValue = null;
        outer:
        while (true) {
            int current = next;
            char[] buffer = encoded.toCharArray();
            int length = buffer.length;
            int pos = 0;
            int end = length;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 6;
                                break;
                            case 1:
                                key = 106;
                                break;
                            case 2:
                                key = 100;
                                break;
                            case 3:
                                key = 121;
                                break;
                            default:
                                key = 87;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        case 6:
                            stopValue = value;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            tickerValue = value;
                            encoded = "";
                            next = -1;
                            continue outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
        // The final fields are assigned after the loop because their values exist only once those
        // passes have run.
        stopKey = stopValue;
        tickerKey = tickerValue;
    }

    /**
     * Returns the same table text for every instance; no field value is included.
     */
    public String toString() {
        return strings[4];
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        // Fires before the field changes and passes old and new values explicitly, so a listener
        // that calls getAmount during the event still sees the old amount.
        changeSupport.firePropertyChange(strings[5], Long.valueOf(this.amount), Long.valueOf(amount));
        this.amount = amount;
    }

    public double getLimit() {
        return limit;
    }

    public void setLimit(double limit) {
        // Assigns first and then fires, so listeners calling getLimit during the event already see
        // the new value; setOrderType and setPositionType use this order too.
        double oldLimit = this.limit;
        this.limit = limit;
        changeSupport.firePropertyChange(strings[0], Double.valueOf(oldLimit), Double.valueOf(this.limit));
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        String oldOrderType = this.orderType;
        this.orderType = orderType;
        changeSupport.firePropertyChange(strings[3], oldOrderType, this.orderType);
    }

    public boolean isLimitOrder() {
        return limitOrder;
    }

    public void setLimitOrder(boolean limitOrder) {
        // Uses the boolean overload; as in setAmount, the event comes before the assignment.
        changeSupport.firePropertyChange(strings[1], this.limitOrder, limitOrder);
        this.limitOrder = limitOrder;
    }

    public Integer getPositionType() {
        return positionType;
    }

    public void setPositionType(Integer positionType) {
        Integer oldPositionType = this.positionType;
        this.positionType = positionType;
        changeSupport.firePropertyChange(strings[6], oldPositionType, this.positionType);
    }

    public double getStop() {
        return stop;
    }

    public void setStop(double stop) {
        // The only setter that fires under stopKey rather than a table entry; the field still
        // holds the old stop while listeners run.
        changeSupport.firePropertyChange(stopKey, Double.valueOf(this.stop), Double.valueOf(stop));
        this.stop = stop;
    }

    public double getEstimatedPrice() {
        return estimatedPrice;
    }

    public void setEstimatedPrice(double estimatedPrice) {
        // Fires before assigning, as setStop and setAmount do.
        changeSupport.firePropertyChange(strings[2], Double.valueOf(this.estimatedPrice), Double.valueOf(estimatedPrice));
        this.estimatedPrice = estimatedPrice;
    }

}
