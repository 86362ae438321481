package ixnenia;

/** Double arithmetic as the callers use it: plain operators, so x / 0 gives Infinity or NaN. */
public final class MathOps {

    private MathOps() {
    }

    public static double add(double a, double b) {
        return a + b;
    }

    public static double subtract(double a, double b) {
        return a - b;
    }

    public static double multiply(double a, double b) {
        return a * b;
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
}
