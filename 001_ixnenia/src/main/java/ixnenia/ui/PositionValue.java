package ixnenia.ui;

import ixnenia.MathOps;

/**
 * Helper class for configuring and computing trade quantities based on
 * different sizing models.
 */
public class PositionValue {

    boolean enabled;

    double cap;

    double floor;

    double rate;

    ScaleMode mode;

    Long period;

    static final int TYPE_FIXED = 1;

    static final int TYPE_RATIO = 2;

    static final int TYPE_SPREAD = 3;

    public PositionValue(boolean enabled, double cap, double floor, double rate, ScaleMode mode, Long period) {
        this.enabled = enabled;
        this.cap = cap;
        this.floor = floor;
        this.rate = rate;
        this.mode = mode;
        this.period = period;
    }

    /**
     * Computes the value for the current sizing mode; a non-zero cap larger
     * than that value is returned instead, and otherwise a non-zero floor
     * smaller than that value.
     *
     * @param ask the value used by the spread mode
     * @param abs the value divided by the period in the ratio mode
     * @return the computed value, or 0 when disabled or the rate is zero
     */
    public double computeValue(double ask, long abs) {
        if (!enabled || rate == 0) {
            return 0;
        }
        double value = computeBase(ask, abs);
        if (cap != 0 && cap > value) {
            return cap;
        }
        if (floor != 0 && floor < value) {
            return floor;
        }
        return value;
    }

    private double computeBase(double ask, long abs) {
        switch (mode.getCode()) {
            case TYPE_FIXED:
                return rate;
            case TYPE_RATIO:
                int periodCount = (int) Math.ceil(MathOps.ratio(abs, period));
                return MathOps.scale(rate, periodCount);
            case TYPE_SPREAD:
                return MathOps.scale(MathOps.ratio(ask, 100), rate);
            default:
                return 0;
        }
    }

}
