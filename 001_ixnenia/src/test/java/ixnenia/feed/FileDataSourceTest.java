/*
 * Checks FileDataSource merging several datasets onto one time list, and the intraday intervals it
 * offers from a given base. The bars helper sets open equal to close, high one above and low one
 * below, so merged highs are expected to sit one over merged closes.
 */
package ixnenia.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.sosnoski.util.array.DoubleArray;

import ixnenia.core.Dataset;
import ixnenia.core.Interval;

public class FileDataSourceTest {

    /**
     * Time, close and volume arrays must be equally long; i runs over time.
     */
    private static Dataset bars(double[] time, double[] close, double[] volume) {
        Dataset dataset = new Dataset();
        for (int i = 0; i < time.length; i++) {
            dataset.getTime().add(time[i]);
            dataset.getOpen().add(close[i]);
            dataset.getHigh().add(close[i] + 1);
            dataset.getLow().add(close[i] - 1);
            dataset.getClose().add(close[i]);
            dataset.getVolume().add(volume[i]);
        }
        return dataset;
    }

    @Test
    public void mergeAveragesPricesAndAddsVolumesOfTheBarsAtEachTime() {
        Dataset a = bars(new double[] {100, 200, 300}, new double[] {10, 20, 30}, new double[] {1, 2, 3});
        Dataset b = bars(new double[] {100, 300}, new double[] {30, 50}, new double[] {5, 7});
        // Time 50 is in no dataset, so it gives no merged bar.
        DoubleArray times = new DoubleArray(new double[] {50, 100, 200, 300});

        Dataset merged = new FileDataSource().merge(times, Arrays.asList(a, b));

        // Each time present in at least one input appears once in the result.
        assertArrayEquals(new double[] {100, 200, 300}, merged.getTime().toArray(), 0);
        // At 100: (10 + 30) / 2 = 20; at 200 only a has a bar, so 20; at 300: (30 + 50) / 2 = 40.
        assertArrayEquals(new double[] {20, 20, 40}, merged.getClose().toArray(), 1e-9);
        assertArrayEquals(new double[] {21, 21, 41}, merged.getHigh().toArray(), 1e-9);
        // Volumes add up instead: 1 + 5 = 6, 2 alone, 3 + 7 = 10.
        assertArrayEquals(new double[] {6, 2, 10}, merged.getVolume().toArray(), 1e-9);
    }

    @Test
    public void intradayIntervalsStepUpToTheDay() {
        // From a 60-second base the expected steps run up to two hours.
        int[] expected = {60, 120, 180, 300, 600, 900, 1800, 3600, 7200};
        Interval[] intervals = new FileDataSource().getIntervals(60);

        assertEquals(expected.length, intervals.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], intervals[i].getSeconds());
        }
    }
}
