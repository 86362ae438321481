package ixnenia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import ixnenia.core.Dataset;
import ixnenia.stops.Settings;
import ixnenia.ui.ScaleMode;

/** The paper trading account on two small datasets, stepped bar by bar as PortfolioController.refresh does. */
public class TradeSimulatorTest {

    private static final long DAY = 86400000L;
    private static final long START = 1577836800000L; // 2020-01-01 UTC

    /** Bars of {open, high, low, close}, one a day from START. */
    static Dataset dataset(String symbol, double[][] bars) {
        Dataset dataset = new Dataset();
        dataset.setSymbol(symbol);
        for (int i = 0; i < bars.length; i++) {
            dataset.getTime().add(START + i * DAY);
            dataset.getOpen().add(bars[i][0]);
            dataset.getHigh().add(bars[i][1]);
            dataset.getLow().add(bars[i][2]);
            dataset.getClose().add(bars[i][3]);
            dataset.getVolume().add(1000000);
        }
        return dataset;
    }

    static Calendar bar(int i) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(START + i * DAY);
        return c;
    }

    static Settings settings(double commission, ScaleMode type) {
        Settings settings = new Settings();
        settings.setCommissionsEnabled(true);
        settings.setComission(commission);
        settings.setComissionType(type);
        return settings;
    }

    /** The steps of one bar, in PortfolioController.refresh's order. */
    private static void step(TradeSimulator account, Calendar c) {
        account.processOrders(c);
        account.checkExits(c);
        account.updateCash(c);
    }

    private static void assertAccount(TradeSimulator account, Calendar c, double cash, double value) {
        assertEquals(cash, account.getCash(), 1e-9);
        assertEquals(cash, account.getEquity(), 1e-9);
        assertEquals(value, account.totalLongValue(c), 1e-9);
    }

    @Test
    public void longWithTrailingStopAndShortWithFixedStop() {
        // the long trails 10 % under the highest high: 90, then 99 after bar 1; bar 3's low 97 hits 99
        Dataset longs = dataset("LONG", new double[][] {
            {100, 101, 99, 100}, {101, 110, 100, 108}, {107, 109, 104, 105}, {103, 104, 97, 98}});
        longs.setTrailstop(10.0);
        // the short has a fixed stop at 55; bar 2's high 56 hits it
        Dataset shorts = dataset("SHORT", new double[][] {
            {50, 51, 49, 50}, {51, 53, 50, 52}, {54, 56, 53, 55}, {55, 56, 54, 55}});
        TradeSimulator account = new TradeSimulator(settings(5.0, ScaleMode.LOW), null, null, 10000, null, null);

        // bar 0: 10 long at 100 and 10 short at 50, 5 commission each
        Position2 longPosition = account.openLongLots(longs, 0, 10L, 0L, false);
        Position2 shortPosition = account.openShortLots(shorts, 0, 10L, 0L, false);
        assertEquals(2, longPosition.getAccumulator().getMode());
        assertEquals(90.0, longPosition.getLowest(), 1e-9);
        Accumulator stop = new Accumulator();
        stop.setIndex(1);
        stop.setStep(55.0);
        account.setOrder(shortPosition, stop);
        assertEquals(100.0, longPosition.getOpenPrice(), 1e-9);
        assertEquals(5.0, longPosition.getOpen(), 1e-9);
        assertEquals(2, shortPosition.getType());
        assertAccount(account, bar(0), 8490, 8490 + 1000 + 500);

        // bar 1: the trailing stop moves up to 99, nothing exits
        step(account, bar(1));
        assertEquals(99.0, longPosition.getLowest(), 1e-9);
        assertAccount(account, bar(1), 8490, 8490 + 1080 + (1000 - 520));

        // bar 2: the short is stopped out at 55: 500 + (500 - 550) - 5 comes back
        step(account, bar(2));
        assertEquals(99.0, longPosition.getLowest(), 1e-9);
        assertEquals(1, account.getOpenPositions().size());
        assertEquals(55.0, shortPosition.getClosePrice(), 1e-9);
        assertEquals(2, shortPosition.getCloseIndex());
        assertEquals(5.0, shortPosition.getClose(), 1e-9);
        assertAccount(account, bar(2), 8935, 8935 + 1050);

        // bar 3: the long is stopped out at 99: 990 - 5 comes back
        step(account, bar(3));
        assertTrue(account.getOpenPositions().isEmpty());
        assertEquals(2, account.getClosedPositions().size());
        assertEquals(99.0, longPosition.getClosePrice(), 1e-9);
        assertEquals(3, longPosition.getCloseIndex());
        // 10000 - 10 lost on the long - 50 on the short - 4 commissions of 5
        assertAccount(account, bar(3), 9920, 9920);
    }

    @Test
    public void aShortsExitOrderCoversItWithTheShortsGain() {
        Dataset shorts = dataset("SHORT", new double[][] {{50, 51, 49, 50}, {48, 49, 44, 46}});
        TradeSimulator account = new TradeSimulator(settings(5.0, ScaleMode.LOW), null, null, 10000, null, null);
        Position2 position = account.openShortLots(shorts, 0, 10L, 0L, false);
        account.applyStop(position, 10, 45.0);

        // bar 1's low 44 reaches 45: covered there, 500 + (500 - 450) - 5 comes back
        account.checkExits(bar(1));
        assertTrue(account.getOpenPositions().isEmpty());
        assertEquals(45.0, position.getClosePrice(), 1e-9);
        assertEquals(9495 + 545, account.getEquity(), 1e-9);
    }

    @Test
    public void withNoBarGivenEachPositionIsCheckedAtItsOwnLastBar() {
        Dataset shorter = dataset("A", new double[][] {{50, 51, 49, 50}, {50, 51, 49, 50}});
        Dataset longer = dataset("B", new double[][] {{50, 51, 49, 50}, {50, 51, 49, 50}, {48, 49, 44, 46}});
        TradeSimulator account = new TradeSimulator(settings(5.0, ScaleMode.LOW), null, null, 10000, null, null);
        Position2 first = account.openShortLots(shorter, 0, 10L, 0L, false);
        Position2 second = account.openShortLots(longer, 0, 10L, 0L, false);
        account.applyStop(first, 10, 45.0);
        account.applyStop(second, 10, 45.0);

        // B's last bar is 2, whose low 44 reaches 45; A's last bar 1 does not
        account.checkExitsAt(null);
        assertEquals(1, account.getOpenPositions().size());
        assertEquals(45.0, second.getClosePrice(), 1e-9);
        assertEquals(2, second.getCloseIndex());
    }

    @Test
    public void commissionInPercentAndOrdersBeyondTheCash() {
        Dataset data = dataset("PCT", new double[][] {{100, 100, 100, 100}, {120, 120, 120, 120}});
        TradeSimulator account = new TradeSimulator(settings(0.5, ScaleMode.HIGH), null, null, 2000, null, null);

        // 10 at 100: 0.5 % of 1000 is 5
        Position2 position = account.openLongLots(data, 0, 10L, 0L, false);
        assertNotNull(position);
        assertEquals(5.0, position.getOpen(), 1e-9);
        assertEquals(995.0, account.getCash(), 1e-9);

        // 10 more would cost 1005: refused, unless the order may shrink to what the cash buys
        assertNull(account.openLongLots(data, 0, 10L, 0L, false));
        Position2 shrunk = account.openLongLots(data, 0, 10L, 0L, true);
        assertEquals(9, shrunk.getQuantity());
        assertEquals(995.0 - 900 - 4.5, account.getCash(), 1e-9);

        step(account, bar(1));
        assertAccount(account, bar(1), 90.5, 90.5 + 19 * 120);
    }
}
