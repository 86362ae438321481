package ixnenia;

public final class Numbers {

    private Numbers() {
    }

    /** Number of positions allowed when each takes {@code maxBuy} of {@code total} (percent). */
    public static double positionLimit(double total, long maxBuy) {
        return MathOps.divide(total, maxBuy);
    }
}
