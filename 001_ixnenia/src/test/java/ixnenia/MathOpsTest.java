package ixnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathOpsTest {

    @Test
    public void addSubtractAndMultiplyAreDecimalExact() {
        assertEquals(0.3, MathOps.add(0.1, 0.2), 0.0);
        assertEquals(0.1, MathOps.subtract(0.3, 0.2), 0.0);
        assertEquals(0.3, MathOps.multiply(0.1, 3), 0.0);
        assertEquals(1005.0, MathOps.multiply(10.05, 100L), 0.0);
        assertEquals(-2.5, MathOps.subtract(2, 4.5), 0.0);
    }

    @Test
    public void divisionKeepsDoubleSemantics() {
        assertEquals(2.5, MathOps.divide(5, 2), 0.0);
        assertEquals(Double.POSITIVE_INFINITY, MathOps.divide(1.0, 0), 0.0);
        assertEquals(Double.NEGATIVE_INFINITY, MathOps.divide(-1.0, 0), 0.0);
        assertTrue(Double.isNaN(MathOps.divide(0.0, 0)));
    }

    @Test
    public void nonFiniteOperandsStayNonFinite() {
        assertTrue(Double.isNaN(MathOps.add(Double.NaN, 1)));
        assertEquals(Double.POSITIVE_INFINITY, MathOps.multiply(Double.POSITIVE_INFINITY, 2), 0.0);
        assertTrue(Double.isNaN(MathOps.subtract(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY)));
    }

    @Test
    public void ratioScaleAndPositionLimitAreTheSameOperations() {
        assertEquals(MathOps.divide(7, 4), MathOps.ratio(7, 4), 0.0);
        assertEquals(MathOps.multiply(0.7, 3), MathOps.scale(0.7, 3), 0.0);
        assertEquals(4.0, Numbers.positionLimit(100.0, 25L), 0.0);
        assertEquals(Double.POSITIVE_INFINITY, Numbers.positionLimit(100.0, 0L), 0.0);
    }
}
