/*
 * Checks QuoteDownloader.adjustBar, which rescales a stored bar by the ratio of its adjusted close
 * to its close.
 */
package ixnenia.feed;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

import ixnenia.dao.PriceBar;

public class QuoteDownloaderTest {

    @Test
    public void adjustBarScalesPricesToTheAdjustedClose() {
        // as stored: volume holds the adjusted close, count the traded volume
        PriceBar bar = new PriceBar(1, new Date(0), 20.0, 22.0, 18.0, 20.0, 10.0, 1000L);

        // The ratio is 10 / 20 = 0.5, so every price is halved, and the count is divided by it:
        // 1000 / 0.5 = 2000.
        new QuoteDownloader().adjustBar(bar);

        assertEquals(10.0, bar.getOpen(), 1e-9);
        assertEquals(11.0, bar.getHigh(), 1e-9);
        assertEquals(9.0, bar.getLow(), 1e-9);
        assertEquals(10.0, bar.getClose(), 1e-9);
        assertEquals(2000L, bar.getCount().longValue());
    }
}
