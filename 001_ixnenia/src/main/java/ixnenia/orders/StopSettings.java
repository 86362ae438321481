/*
 * Bean of stop-order settings. Only the stopType, orderType and stopLineRise setters notify
 * listeners, with property names taken from names[0], names[1] and names[2]. The other setters
 * just store their value. The ORDER_TYPE constants are boxed Integer values meant for the
 * orderType property.
 */
package ixnenia.orders;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.beans.PropertyChangeListener;

import ixnenia.Main;

public class StopSettings {
    public static final Integer ORDER_TYPE_1 = 1;
    public static final Integer ORDER_TYPE_2 = 2;
    public static final Integer ORDER_TYPE_3 = 3;
    public static final Integer ORDER_TYPE_10 = 10;
    public static final Integer ORDER_TYPE_11 = 11;
    public static final Integer ORDER_TYPE_12 = 12;
    /**
     * Primitive field, so it starts at 0 before any setter call.
     */
    private int stopType;
    private String stopTypeStr;
    private double stopPrice;
    private double stopLimit;
    /**
     * Boxed type, so it starts as null until setOrderType is called.
     */
    private Integer orderType;
    private boolean limitOrder;
    private double stopLineRise;
    private double trailStopPrice;
    /**
     * Private, so listeners can only be attached through the two methods below.
     */
    private ExtendedPropertyChangeSupport propertyChangeSupport = new ExtendedPropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {

        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {

        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public double getStopPrice() {
        return stopPrice;
    }

    /**
     * Stores silently: no event is fired, unlike setStopType.
     */
    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }
    public double getStopLimit() {
        return stopLimit;
    }

    public void setStopLimit(double stopLimit) {
        this.stopLimit = stopLimit;
    }

    public int getStopType() {
        return stopType;
    }

    public void setStopType(int stopType) {
        // Snapshot of the shared counter, taken before listeners run.
        int count = SelectedPositionModel.eventCount;

        int oldStopType = this.stopType;
        this.stopType = stopType;
        // Listeners receive the old value as a Double and the new one as an Integer, for example
        // 2.0 and 3. A listener comparing or casting both must allow for the two types.
        propertyChangeSupport.firePropertyChange(StopSettings.names[0], Double.valueOf((double) oldStopType), stopType);

        if (Main.controlFlag) {
            SelectedPositionModel.eventCount = count + 1;
        }

    }

    public String getStopTypeStr() {
        return stopTypeStr;
    }

    public void setStopTypeStr(String stopTypeStr) {
        this.stopTypeStr = stopTypeStr;
    }

    public double getStopLineRise() {
        return stopLineRise;
    }

    public void setStopLineRise(double stopLineRise) {
        double oldStopLineRise = this.stopLineRise;
        this.stopLineRise = stopLineRise;

        // Old and new values are both Doubles here, for example 0.5 then 1.25.
        propertyChangeSupport.firePropertyChange(StopSettings.names[2], Double.valueOf(oldStopLineRise), stopLineRise);
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        Integer oldOrderType = this.orderType;
        this.orderType = orderType;

        // The old value is null on the first call, so a listener must handle a null old value.
        propertyChangeSupport.firePropertyChange(StopSettings.names[1], oldOrderType, orderType);
    }

    public boolean isLimitOrder() {
        return limitOrder;
    }

    /**
     * Stores silently, like setStopPrice and setTrailStopPrice.
     */
    public void setLimitOrder(boolean limitOrder) {
        this.limitOrder = limitOrder;
    }

    public double getTrailStopPrice() {
        return trailStopPrice;
    }
    public void setTrailStopPrice(double trailStopPrice) {
        this.trailStopPrice = trailStopPrice;
    }

    /**
     * Holds three property names, indexed 0 for stopType, 1 for orderType and 2 for stopLineRise.
     */
    private static final String[] names;

    // Decode the obfuscated property names
    static {
        // Each entry is built at class load by XOR-ing its characters with a five-key cycle,
        // chosen by index % 5.
        String[] encoded = {"", "", ""};
        names = new String[encoded.length];

        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();

            for (int index = 0; index < chars.length; index++) {
                int key;

                switch (index % 5) {
                    case 0 -> key = 37;
                    case 1 -> key = 58;
                    case 2 -> key = 94;
                    case 3 -> key = 2;
                    default -> key = 82;
                }

                chars[index] = (char) (chars[index] ^ key);
            }

            names[entry] = new String(chars).intern();
        }
    }

}
