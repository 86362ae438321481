package ixnenia.jfreechart;

import org.jfree.data.ComparableObjectItem;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.ohlc.OHLC;

/**
 * An OHLC item of a {@link MutableOHLCSeries} whose high, low and close can change while the
 * bar is still open (a live tick updates the last bar).
 */
public class MutableOHLCItem extends ComparableObjectItem {

    public MutableOHLCItem(RegularTimePeriod period, double open, double high,
                           double low, double close) {
        super(period, new OHLC(open, high, low, close));
    }

    public RegularTimePeriod getPeriod() {
        return (RegularTimePeriod) getComparable();
    }

    public double getOpenValue() {
        return ((OHLC) getObject()).getOpen();
    }

    public double getHighValue() {
        return ((OHLC) getObject()).getHigh();
    }

    public double getLowValue() {
        return ((OHLC) getObject()).getLow();
    }

    public double getCloseValue() {
        return ((OHLC) getObject()).getClose();
    }

    public void setHighValue(Double high) {
        setObject(new OHLC(getOpenValue(), high, getLowValue(), getCloseValue()));
    }

    public void setLowValue(Double low) {
        setObject(new OHLC(getOpenValue(), getHighValue(), low, getCloseValue()));
    }

    public void setCloseValue(Double close) {
        setObject(new OHLC(getOpenValue(), getHighValue(), getLowValue(), close));
    }
}
