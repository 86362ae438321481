/*
 * Checks that MathOps gives double results for mixed int, long and double arguments, including
 * infinity and NaN on division by zero.
 */
package ixnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathOpsTest {

    @Test
    public void arithmeticKeepsDoubleSemantics() {
        assertEquals(-2.5, MathOps.subtract(2, 4.5), 0.0);
        assertEquals(1005.0, MathOps.multiply(10.05, 100L), 1e-9);
        assertEquals(Double.POSITIVE_INFINITY, MathOps.divide(1.0, 0), 0.0);
        assertTrue(Double.isNaN(MathOps.divide(0.0, 0)));
        // The expected 4.0 is 100.0 divided by 25.
        assertEquals(4.0, Numbers.positionLimit(100.0, 25L), 0.0);
    }
}
