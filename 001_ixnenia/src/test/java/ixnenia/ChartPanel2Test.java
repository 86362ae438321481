/*
 * Before each test, opens a real main window with one chart window on a seeded 200-bar daily
 * dataset, and afterwards disposes both. The tests drive the chart as a user would: they click
 * toolbar buttons found by their tooltips and dispatch mouse events at a fraction of the canvas
 * width. They also paint the canvas into an image to count pixels of an exact colour or to compare
 * its top strip. Swing work runs through invokeAndWait, so each step has finished on the event
 * thread before the next assertion reads the chart's state.
 */
package ixnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.axis.ValueTick;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.jfree.ui.RectangleEdge;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.sosnoski.util.array.DoubleArray;

import ixnenia.chart.LogarithmicTickAxis;
import ixnenia.core.Dataset;
import ixnenia.core.IStockChart;
import ixnenia.core.Interval;
import ixnenia.jfreechart.MutableOHLCSeries;
import ixnenia.jfreechart.draw.AbstractDrawAnnotation;
import ixnenia.plugin.IDrawAdapter;
import ixnenia.plugin.Indicator;
import ixnenia.plugin.InputPlugin;
import ixnenia.plugin.PlotPlugin;

/**
 * A chart window that the main window opens on a small dataset (Main.openChart: AddChartTask, ChartSetupTask): its bars,
 * its toolbar's tools, the main window's refresh and close-all, drawing and the selected bar. Needs a display (Xvfb).
 */
public class ChartPanel2Test {

    /**
     * Bars in the generated dataset; the tests expect the chart to open showing the last 120 of
     * them.
     */
    private static final int BARS = 200;
    /**
     * Milliseconds in a day, 24 × 3600 × 1000. Since i * DAY is computed as a long, no bar's time
     * overflows.
     */
    private static final long DAY = 86400000L;
    private static final long START = 1577836800000L; // 2020-01-01 UTC

    private Main main;
    private ChartPanel2 chart;

    @Before
    public void openChart() throws Exception {
        // Skipped rather than failed without a display; main then stays null, so the cleanup does
        // nothing.
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        main = MainWindowFixture.create();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.setVisible(true);
            }
        });
        // what Main.loadChart does once the symbol's data is loaded
        main.openChart(null, dataset(), null, true, false);
        // The chart that was just opened is expected to be the active one.
        chart = main.getActiveChart();
    }

    @After
    public void closeChart() throws Exception {
        if (main != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // In tests that open a second chart, this field points to that second chart.
                    chart.dispose();
                    main.dispose();
                }
            });
        }
    }

    private static Dataset dataset() {
        Dataset dataset = new Dataset();
        dataset.setSymbol("TEST");
        dataset.setCompanyName("Test Corp");
        dataset.setInterval(new Interval("Daily", "D", 86400));
        // Fixed seed: the same prices on every run, so the bar counts and pixel checks are
        // repeatable.
        Random random = new Random(7);
        double close = 50;
        for (int i = 0; i < BARS; i++) {
            double open = close;
            // Each close is a Gaussian step from the open, floored at 5. Highs sit one above the
            // body and lows one below it, so every low is at least 4 and prices stay positive for
            // a log axis.
            close = Math.max(5, open + random.nextGaussian() * 2);
            dataset.getTime().add(START + i * DAY);
            dataset.getOpen().add(open);
            dataset.getClose().add(close);
            dataset.getHigh().add(Math.max(open, close) + 1);
            dataset.getLow().add(Math.min(open, close) - 1);
            dataset.getVolume().add(1000 + i);
        }
        return dataset;
    }

    private void click(final String tip) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AbstractButton button = find(chart.getContentPane(), tip);
                assertNotNull("no tool " + tip, button);
                button.doClick();
            }
        });
    }

    /**
     * Depth-first search by tooltip. A matching button is returned before its own children are
     * searched, and null means no component in the tree has that tooltip.
     */
    private static AbstractButton find(Container container, String tip) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = find((Container) c, tip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Number of bars inside the date axis range. */
    private int visibleBars() {
        MutableOHLCSeries series = chart.getStockData();
        double lower = chart.getDateAxis().getLowerBound();
        double upper = chart.getDateAxis().getUpperBound();
        int count = 0;
        // Counts each bar by its first millisecond, with both axis bounds inclusive.
        for (int i = 0; i < series.getItemCount(); i++) {
            long t = series.getPeriod(i).getFirstMillisecond();
            if (t >= lower && t <= upper) {
                count++;
            }
        }
        return count;
    }

    /** The chart window's canvas painted into an image, on the event thread that also paints it. */
    private BufferedImage image() throws Exception {
        final BufferedImage[] image = new BufferedImage[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JComponent canvas = chart.getChartPanel();
                // Sized from the canvas's current size, which must be non-zero, so the window has
                // to be laid out first.
                image[0] = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                canvas.paint(image[0].getGraphics());
            }
        });
        return image[0];
    }

    private static int pixels(BufferedImage image, Color color) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Exact RGB match, so blended or antialiased shades are not counted.
                if (image.getRGB(x, y) == color.getRGB()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Mouse events of the given kinds at a share of the canvas's width, as the user's mouse sends them. */
    private void mouse(final double share, final int... ids) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JComponent canvas = chart.getChartPanel();
                // Example: a canvas 800 wide with share 0.3 gives x = 240; y is always half the
                // height.
                int x = (int) (canvas.getWidth() * share);
                for (int id : ids) {
                    // Dispatched synchronously on the event thread, with no modifiers, click count
                    // 1 and button 1.
                    canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, x, canvas.getHeight() / 2, 1, false,
                        MouseEvent.BUTTON1));
                }
            }
        });
    }

    @Test
    public void opensOnTheMainWindowsDesktopAndShowsTheBarsAsCandles() throws Exception {
        assertSame(chart, main.getCharts().get(0));
        assertTrue(SwingUtilities.isDescendingFrom(chart, main.getDesktop()));
        assertTrue(chart.isSelected());
        assertTrue(main.getMenus().getCloseAllItem().isEnabled());
        assertEquals(BARS, chart.getMainPlot().getDataset().getItemCount(0));
        // All 200 bars are in the plot's dataset, but only 120 lie inside the opening date range.
        assertEquals(120, visibleBars());
        BufferedImage image = image();
        // Both pure green and pure red must appear in the painted candles.
        assertTrue(pixels(image, Color.GREEN) > 0);
        assertTrue(pixels(image, Color.RED) > 0);
        double high = chart.getMainPlot().getRangeAxis().getUpperBound();
        double low = chart.getMainPlot().getRangeAxis().getLowerBound();
        // Indices 80 to 199 are the 120 visible bars, and each must lie within the price axis
        // range.
        for (int i = BARS - 120; i < BARS; i++) {
            assertTrue(chart.getDataset().getHigh().get(i) <= high);
            assertTrue(chart.getDataset().getLow().get(i) >= low);
        }
    }

    @Test
    public void zoomPanDragAndFullRangeChangeTheBarsShown() throws Exception {
        click("Zoom in");
        // Zooming in halves the 120 visible bars to 60; zooming out then gives 80, not 120.
        assertEquals(60, visibleBars());
        click("Zoom out");
        assertEquals(80, visibleBars());
        double lower = chart.getDateAxis().getLowerBound();
        click("Scroll back");
        // Scrolling back moves the range earlier without changing how many bars it holds.
        assertTrue(chart.getDateAxis().getLowerBound() < lower);
        assertEquals(80, visibleBars());
        // dragging to the right pulls earlier bars in
        lower = chart.getDateAxis().getLowerBound();
        // A press at 30% and a drag to 60% of the width make a rightward drag that must lower the
        // range's lower bound.
        mouse(0.3, MouseEvent.MOUSE_PRESSED);
        mouse(0.6, MouseEvent.MOUSE_DRAGGED);
        assertTrue(chart.getDateAxis().getLowerBound() < lower);
        click("Show all bars");
        assertEquals(BARS, visibleBars());
    }

    @Test
    public void logAndLinearAxisSwitchThePriceAxis() throws Exception {
        click("Logarithmic price axis");
        assertTrue(chart.getMainPlot().getRangeAxis() instanceof LogAxis);
        // A log axis needs a positive lower bound, which lows of at least 4 allow.
        assertTrue(chart.getMainPlot().getRangeAxis().getLowerBound() > 0);
        click("Linear price axis");
        assertTrue(chart.getMainPlot().getRangeAxis() instanceof NumberAxis);
    }

    @Test
    public void logAxisOfPricesReachingZeroTicksEachDecadeByItsOwnStep() throws Exception {
        Dataset dataset = dataset();
        for (int i = 0; i < BARS; i++) {
            // Multiplying the highs by 40 stretches the range over more than a decade, and the
            // last low set to 0 gives the log axis a zero price.
            dataset.getHigh().set(i, dataset.getHigh().get(i) * 40);
        }
        dataset.getLow().set(BARS - 1, 0);
        main.openChart(null, dataset, null, true, false);
        chart = main.getActiveChart();
        click("Logarithmic price axis");
        ValueAxis axis = chart.getMainPlot().getRangeAxis();
        assertTrue(axis instanceof LogarithmicTickAxis);
        // Ticks are computed for a 400 by 300 area on the left edge, using a graphics context from
        // a painted image.
        List<?> ticks = axis.refreshTicks(image().createGraphics(), new AxisState(), new Rectangle2D.Double(0, 0, 400, 300),
            RectangleEdge.LEFT);
        assertTrue(ticks.size() < 60);
        assertTrue(((ValueTick) ticks.get(0)).getValue() < 0);
        for (Object tick : ticks) {
            double value = Math.abs(((ValueTick) tick).getValue());
            if (value > 0) {
                // Leading digit of the tick: the value divided by the power of ten at or below it,
                // with the 1e-9 keeping a value a hair under a power of ten in the upper decade.
                // Example: 300 gives 3.0 and passes, while 250 gives 2.5 and fails.
                double digit = value / Math.pow(10, Math.floor(Math.log10(value) + 1e-9));
                assertEquals(Math.rint(digit), digit, 1e-6);
            }
        }
    }

    @Test
    public void rendererSwitchDrawsBarsInsteadOfCandles() throws Exception {
        click("OHLC bars");
        assertTrue(chart.getMainPlot().getRenderer() instanceof HighLowRenderer);
        BufferedImage bars = image();
        // With bars instead of candles, the test expects pure blue pixels and no pure green.
        assertTrue(pixels(bars, Color.BLUE) > 0);
        assertEquals(0, pixels(bars, Color.GREEN));
        click("Candlesticks");
        assertTrue(chart.getMainPlot().getRenderer() instanceof CandlestickRenderer);
        assertFalse(pixels(image(), Color.GREEN) == 0);
    }

    @Test
    public void refreshRebuildsFromTheDataAndCloseAllClosesEveryChart() throws Exception {
        // a bar more in the dataset: the refresh that Main.refresh posts builds the bars again
        Dataset dataset = chart.getDataset();
        // The chart's own dataset gains bar 201; each of the six series gets one value so they
        // stay the same length.
        dataset.getTime().add(START + BARS * DAY);
        dataset.getOpen().add(50);
        dataset.getHigh().add(51);
        dataset.getLow().add(49);
        dataset.getClose().add(50);
        dataset.getVolume().add(1000);
        // Run on the event thread and waited for, so the rebuilt series can be read at once.
        SwingUtilities.invokeAndWait(new ChartRefreshTask(main));
        assertEquals(BARS + 1, chart.getStockData().getItemCount());

        // a second window is active until the first is activated again
        main.openChart(null, dataset(), null, true, false);
        assertEquals(2, main.getCharts().size());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    chart.setSelected(true);
                } catch (PropertyVetoException e) {
                    throw new AssertionError(e);
                }
                assertSame(chart, main.getActiveChart());
                // Chart > Close all charts
                main.getMenus().getCloseAllItem().doClick();
            }
        });
        // Close-all must empty the main window's chart list, leave no internal frames on the
        // desktop and close the first chart.
        assertTrue(main.getCharts().isEmpty());
        assertEquals(0, main.getDesktop().getAllFrames().length);
        assertTrue(chart.isClosed());
    }

    /** An indicator with one plot, which takes itself off the plot when removed. */
    private static Indicator indicator(final List<String> removed) {
        PlotPlugin plot = new PlotPlugin() {
            private JMenuItem item;
            private Color color;
            public String getLegendName() { return "SMA(5)"; }
            public Integer getDatasetPlotId() { return 1; }
            public void execute(IStockChart stockChart) { }
            public void update(IStockChart stockChart, PlotPlugin plotPlugin) { }
            public DoubleArray getDoubleArray() { return new DoubleArray(); }
            // Removal is recorded by legend name so the test can see that the plot was taken off.
            public void remove(IStockChart stockChart) { removed.add(getLegendName()); }
            public JMenuItem getMenuItem() { return item; }
            public void setMenuItem(JMenuItem menuItem) { item = menuItem; }
            public void setColor(Color c) { color = c; }
            public Color getColor() { return color; }
        };
        Indicator indicator = new Indicator() {
            public String getName() { return "SMA"; }
            public String getIndicatorName() { return "SMA"; }
            public boolean drawInChart() { return true; }
            public List<InputPlugin> getInputComponents() { return new ArrayList<InputPlugin>(); }
            public void process(IStockChart stockChart) { }
            public void update(IStockChart stockChart) { }
        };
        // Wrapped in an ArrayList, so the indicator gets a list that can grow and shrink, unlike
        // the fixed-size one from Arrays.asList.
        indicator.setPlotPlugins(new ArrayList<PlotPlugin>(Arrays.asList(plot)));
        return indicator;
    }

    @Test
    public void indicatorMenuItemRemovesTheIndicator() throws Exception {
        final List<String> removed = new ArrayList<String>();
        final Indicator indicator = indicator(removed);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chart.addIndicator(indicator);
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenu menu = ChartPanel2.getIndicatorMenu(chart);
                // Exactly one item is expected, its text ending with the plot's legend name.
                assertEquals(1, menu.getItemCount());
                assertTrue(menu.getItem(0).getText().endsWith("SMA(5)"));
                assertTrue(chart.getIndicators().contains(indicator));
                menu.getItem(0).doClick();
            }
        });
        // An empty task that is waited for: by the time it runs, anything the click posted to the
        // event queue has been handled.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(Arrays.asList("SMA(5)"), removed);
        assertFalse(chart.getIndicators().contains(indicator));
        assertEquals(0, ChartPanel2.getIndicatorMenu(chart).getItemCount());
    }

    /** A draw tool as a plug-in jar holds it: the Draw menu's item makes one with its no-argument constructor. */
    public static class DrawTool implements IDrawAdapter {
        /**
         * Static, because the Draw menu action makes its own instance through the no-argument
         * constructor, and the test reaches that instance's state only through the class.
         */
        static final List<ChartMouseEvent> CLICKS = new ArrayList<ChartMouseEvent>();
        static IStockChart initialised;
        public boolean containsAnnotationID(int id) { return false; }
        public AbstractDrawAnnotation getAnnotation(int id) { return null; }
        public void addAnnotation(int id, AbstractDrawAnnotation annotation) { }
        public void chartMouseClicked(ChartMouseEvent e) { CLICKS.add(e); }
        public void chartMouseMoved(ChartMouseEvent e) { }
        public void init(IStockChart stockChart) { initialised = stockChart; }
    }

    @Test
    public void drawMenuToolReceivesTheChartsClicksUntilUnregistered() throws Exception {
        DrawTool.CLICKS.clear();
        image(); // painted once, as on screen, so that clicks find the plot
        // Runs the Draw menu item's action with no event; it is expected to create a DrawTool and
        // hand it the active chart.
        new DrawActionListener(main, DrawTool.class, null).actionPerformed(null);
        assertSame(chart, DrawTool.initialised);
        assertTrue(chart.getDrawPlugin() instanceof DrawTool);
        mouse(0.5, MouseEvent.MOUSE_CLICKED);
        assertEquals(1, DrawTool.CLICKS.size());
        // While a draw tool is registered, the click goes to the tool and no bar is selected.
        assertEquals(-1, chart.getSelectedBar());
        chart.unregisterDrawPlugin();
        mouse(0.5, MouseEvent.MOUSE_CLICKED);
        // After unregistering, clicks no longer reach the tool, so the count stays at 1.
        assertEquals(1, DrawTool.CLICKS.size());
    }

    /** Whether the two images differ in the strip at the top where the selected bar's date and prices are drawn. */
    private static boolean topDiffers(BufferedImage one, BufferedImage other) {
        for (int x = 0; x < one.getWidth(); x++) {
            // Only the top 18 rows are compared; both images come from the same canvas, so their
            // sizes match.
            for (int y = 0; y < 18; y++) {
                if (one.getRGB(x, y) != other.getRGB(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void clickedBarsDateAndPricesAreDrawnOnTheCanvas() throws Exception {
        BufferedImage none = image();
        mouse(0.3, MouseEvent.MOUSE_CLICKED);
        int first = chart.getSelectedBar();
        // A click at 30% must select one of the 120 visible bars, index 80 or later.
        assertTrue(first >= BARS - 120);
        BufferedImage one = image();
        mouse(0.7, MouseEvent.MOUSE_CLICKED);
        assertTrue(chart.getSelectedBar() > first);
        assertTrue(topDiffers(none, one));
        // Each click changes the top strip: first against the unclicked image, then the second
        // click against the first.
        assertTrue(topDiffers(one, image()));
    }
}
