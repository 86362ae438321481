package ixnenia.stops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.jgoodies.common.collect.ArrayListModel;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.Main;
import ixnenia.MainWindowFixture;
import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.model.Accumulator;
import ixnenia.model.Position2;
import ixnenia.model.TradeSimulator;

/**
 * The next-bar step of paper trading on a small dataset, without a database: the portfolio is wired as reload()
 * wires it, a chart on the main window shows the bars up to the portfolio's date (as Main.loadChart opens it while
 * paper trading), and the portfolio panel's Next bar button steps. Needs a display (Xvfb).
 */
public class PortfolioControllerTest {

    private static final long DAY = 86400000L;
    private static final long START = 1580342400000L; // 2020-01-30 UTC: the month ends after bar 1

    private PortfolioController controller;
    private Main main;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // the account settings dialog stops at its hidden layout constraint (AccountSettingsTask:181); with no
        // main window the error is only logged and the unconfirmed settings leave the controller discarded
        setMain(null);
        controller = new PortfolioController();
        main = MainWindowFixture.create();
        setMain(main);
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        setMain(null);
        AppContext.setController(null);
        if (main != null) {
            main.dispose();
        }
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

    /** The first {@code count} of four daily bars. */
    private static Dataset bars(int count) {
        Dataset data = new Dataset();
        data.setSymbol("PAPER");
        data.setInterval(new Interval("Daily", "D", 86400));
        double[][] bars = {{100, 101, 99, 100}, {101, 104, 100, 103}, {102, 103, 94, 96}, {96, 97, 95, 96}};
        for (int i = 0; i < count; i++) {
            data.getTime().add(START + i * DAY);
            data.getOpen().add(bars[i][0]);
            data.getHigh().add(bars[i][1]);
            data.getLow().add(bars[i][2]);
            data.getClose().add(bars[i][3]);
            data.getVolume().add(1000);
        }
        return data;
    }

    private static void nextBar(final PortfolioPanel panel) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((AbstractButton) ((Container) panel.getComponent(0)).getComponent(0)).doClick();
            }
        });
    }

    @Test
    public void nextBarStepsTheChartAndTheAccountAndTriggersTheStop() throws Exception {
        assertTrue(controller.isReady());
        Dataset data = bars(1);
        data.setOriginalDataset(bars(4));
        main.openChart(null, data, null, true, false);
        ChartPanel2 chart = main.getActiveChart();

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
        PortfolioPanel panel = new PortfolioPanel();
        controller.setPanel(panel);
        panel.setController(controller);

        // 10 long at bar 0's close with a stop at 95
        Position2 position = portfolio.openLongLots(data, controller.barIndexOf(data), 10L, 0L, false);
        Accumulator stop = new Accumulator();
        stop.setIndex(1);
        stop.setStep(95.0);
        portfolio.setOrder(position, stop);

        nextBar(panel);
        assertEquals(START + DAY, controller.getCalendar().getTimeInMillis());
        assertEquals(1, controller.barIndexOf(data));
        assertEquals(2, chart.getStockData().getItemCount());
        assertEquals(1, controller.getPositions().size());
        StatusPanel status = controller.getStatusPanel();
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(controller.getCalendar().getTime()),
                status.getDateLabel().getText());
        assertEquals(DecimalFormat.getCurrencyInstance(Locale.US).format(9000 + 1030), status.getValueLabel().getText());
        assertEquals(DecimalFormat.getCurrencyInstance(Locale.US).format(9000), status.getEquityLabel().getText());

        // bar 2's low 94 reaches the stop: sold at 95, recorded by the overall and the long trackers
        nextBar(panel);
        assertEquals(START + 2 * DAY, controller.getCalendar().getTimeInMillis());
        assertTrue(controller.getPositions().isEmpty());
        assertEquals(1, portfolio.getClosedPositions().size());
        assertEquals(9950.0, portfolio.getEquity(), 1e-9);
        assertEquals(1, controller.overallTracker.getTradeCount());
        assertEquals(1, controller.exitedTracker.getTradeCount());
        assertEquals(0, controller.activeTracker.getTradeCount());
        // the first month's value was taken on the first step: February's return is from 10030 to 9950
        assertEquals(100.0 / 10030 * 9950 - 100, controller.overallTracker.averageReturn(), 1e-9);
        assertEquals(DecimalFormat.getCurrencyInstance(Locale.US).format(9950), status.getEquityLabel().getText());

        // with no open position the calendar stays
        nextBar(panel);
        assertEquals(START + 2 * DAY, controller.getCalendar().getTimeInMillis());
        assertEquals(3, chart.getStockData().getItemCount());
    }
}
