package ixnenia;

import java.math.BigDecimal;

/**
 * Money arithmetic on doubles: finite operands are added, subtracted and multiplied
 * in decimal (so 0.1 + 0.2 gives 0.3); division and non-finite operands keep plain
 * double semantics (x / 0 is Infinity or NaN).
 */
public final class MathOps {

    private MathOps() {
    }

    public static double add(double a, double b) {
        if (!finite(a, b)) {
            return a + b;
        }
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b) {
        if (!finite(a, b)) {
            return a - b;
        }
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(double a, double b) {
        if (!finite(a, b)) {
            return a * b;
        }
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double divide(double a, double b) {
        return a / b;
    }

    public static double ratio(double a, double b) {
        return divide(a, b);
    }

    public static double scale(double a, double b) {
        return multiply(a, b);
    }

    private static boolean finite(double a, double b) {
        return !Double.isNaN(a) && !Double.isInfinite(a) && !Double.isNaN(b) && !Double.isInfinite(b);
    }
}
