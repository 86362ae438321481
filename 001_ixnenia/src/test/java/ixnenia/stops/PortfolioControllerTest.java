package ixnenia.stops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.jgoodies.common.collect.ArrayListModel;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.Main;
import ixnenia.core.Dataset;
import ixnenia.model.Accumulator;
import ixnenia.model.Position2;
import ixnenia.model.TradeSimulator;

/**
 * The next-bar step of paper trading on a small dataset, without a database: the portfolio is wired as
 * reload() wires it, the main window has no chart open.
 */
public class PortfolioControllerTest {

    private static final long DAY = 86400000L;
    private static final long START = 1578268800000L; // 2020-01-06 UTC

    private PortfolioController controller;

    @Before
    public void setUp() throws Exception {
        // the account settings dialog cannot open here (no display, or its hidden layout constraint); with no
        // main window the error is only logged and the unconfirmed settings leave the controller discarded
        setMain(null);
        controller = new PortfolioController();
        // the main window's constructor stops at its hidden layout constraints; refresh() reads only its chart list
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Main main = (Main) unsafe.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), Main.class);
        Field charts = Main.class.getDeclaredField("charts");
        charts.setAccessible(true);
        charts.set(main, new ArrayList<ChartPanel2>());
        setMain(main);
    }

    @After
    public void tearDown() throws Exception {
        setMain(null);
        AppContext.setController(null);
    }

    private static void setMain(Main main) throws Exception {
        Field field = AppContext.class.getDeclaredField("main");
        field.setAccessible(true);
        field.set(null, main);
    }

    private static Calendar at(long millis) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void nextBarStepsToTheNextBarAndTriggersTheStop() {
        assertTrue(controller.isReady());
        Dataset data = new Dataset();
        data.setSymbol("PAPER");
        double[][] bars = {{100, 101, 99, 100}, {101, 104, 100, 103}, {102, 103, 94, 96}, {96, 97, 95, 96}};
        for (int i = 0; i < bars.length; i++) {
            data.getTime().add(START + i * DAY);
            data.getOpen().add(bars[i][0]);
            data.getHigh().add(bars[i][1]);
            data.getLow().add(bars[i][2]);
            data.getClose().add(bars[i][3]);
            data.getVolume().add(1000);
        }

        Settings settings = new AccountSettings();
        settings.setType(1L);
        settings.setAccountSize(10000L);
        PortfolioController.setSettings(controller, settings);
        controller.setCalendar(at(START));
        TradeSimulator portfolio = new TradeSimulator(settings, null, null, 10000, null, null);
        controller.setPortfolio(portfolio);
        controller.performanceTracker = controller.overallTracker = portfolio.getLedger();
        controller.secondTracker = controller.exitedTracker = portfolio.getSecondLedger();
        controller.thirdTracker = controller.activeTracker = portfolio.getThirdLedger();
        ((ArrayListModel<Position2>) portfolio.getClosedPositions()).addListDataListener(new IntervalDataListener(controller));

        // 10 long at bar 0's close with a stop at 95
        Position2 position = portfolio.openLongLots(data, controller.barIndexOf(data), 10L, 0L, false);
        Accumulator stop = new Accumulator();
        stop.setIndex(1);
        stop.setStep(95.0);
        portfolio.setOrder(position, stop);

        controller.refresh();
        assertEquals(START + DAY, controller.getCalendar().getTimeInMillis());
        assertEquals(1, controller.barIndexOf(data));
        assertEquals(1, controller.getPositions().size());
        StatusPanel status = controller.getStatusPanel();
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(controller.getCalendar().getTime()),
                status.getDateLabel().getText());
        assertEquals(DecimalFormat.getCurrencyInstance(Locale.US).format(9000 + 1030), status.getValueLabel().getText());
        assertEquals(DecimalFormat.getCurrencyInstance(Locale.US).format(9000), status.getEquityLabel().getText());

        // bar 2's low 94 reaches the stop: sold at 95, recorded by the overall and the long trackers
        controller.refresh();
        assertEquals(START + 2 * DAY, controller.getCalendar().getTimeInMillis());
        assertTrue(controller.getPositions().isEmpty());
        assertEquals(1, portfolio.getClosedPositions().size());
        assertEquals(9950.0, portfolio.getEquity(), 1e-9);
        assertEquals(1, controller.overallTracker.getTradeCount());
        assertEquals(1, controller.exitedTracker.getTradeCount());
        assertEquals(0, controller.activeTracker.getTradeCount());
        assertEquals(DecimalFormat.getCurrencyInstance(Locale.US).format(9950), status.getEquityLabel().getText());

        // with no open position the calendar stays
        controller.refresh();
        assertEquals(START + 2 * DAY, controller.getCalendar().getTimeInMillis());
    }
}
