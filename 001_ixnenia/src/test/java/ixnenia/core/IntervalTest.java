/*
 * Checks that Interval equality depends on its seconds alone.
 */
package ixnenia.core;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IntervalTest {

    @Test
    public void intervalsOfTheSameLengthMatchWhateverTheirLabels() {
        List<Interval> offered = Arrays.asList(new Interval("1 day", "1d", 86400), new Interval("1 week", "1w", 604800));

        // Empty labels with 604800 seconds still find "1 week", while "1 week" with 60 seconds
        // finds nothing.
        assertEquals(1, offered.indexOf(new Interval("", "", 604800)));
        assertEquals(-1, offered.indexOf(new Interval("1 week", "1w", 60)));
    }
}
