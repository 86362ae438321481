/*
 * Checks the bar lookups of Dataset over three bars at times 100, 200 and 300.
 */
package ixnenia.core;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DatasetTest {

    private static Calendar at(long millis) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void barLookupFindsTheBarAtOrBeforeTheTime() {
        Dataset dataset = new Dataset();
        dataset.getTime().add(100);
        dataset.getTime().add(200);
        dataset.getTime().add(300);

        // 250 finds bar 1 (time 200), 400 the last bar, and 50, before the first bar, gives -1.
        assertEquals(1, dataset.getBar(at(250)));
        assertEquals(2, dataset.getBar(at(400)));
        assertEquals(-1, dataset.getBar(at(50)));

        // With the cursor at 0, the expected results are: false matches only an exact time (200
        // gives 1, 250 gives -1), and true falls back, so 350 gives bar 2.
        dataset.setCursor(0);
        assertEquals(1, dataset.getBarFast(at(200), false));
        assertEquals(-1, dataset.getBarFast(at(250), false));
        assertEquals(2, dataset.getBarFast(at(350), true));
    }
}
