/*
 * Checks DataSource.findInterval across two providers, including the case with no seconds given.
 */
package ixnenia.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DataSourceTest {

    @Test
    public void findIntervalUsesTheProvidersIntervalsAndFallsBackToTheGenericOnes() {
        assertEquals(604800, DataSource.findInterval(QuoteDownloader.NAME, 604800).getSeconds());
        // The same provider is also expected to answer 300 seconds.
        assertEquals(300, DataSource.findInterval(QuoteDownloader.NAME, 300).getSeconds());
        assertEquals(120, DataSource.findInterval(ApiDataSource.NAME, 120).getSeconds());
        // Null seconds give no interval.
        assertNull(DataSource.findInterval(ApiDataSource.NAME, null));
    }
}
