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
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.sosnoski.util.array.DoubleArray;

import ixnenia.core.Dataset;
import ixnenia.core.IStockChart;
import ixnenia.core.Interval;
import ixnenia.jfreechart.MutableOHLCSeries;
import ixnenia.jfreechart.draw.AbstractDrawAnnotation;
import ixnenia.plugin.IDrawAdapter;
import ixnenia.plugin.Indicator;
import ixnenia.plugin.InputPlugin;
import ixnenia.plugin.PlotPlugin;

/** A chart window opened on a small dataset: its bars and its toolbar's tools. Needs a display (Xvfb). */
public class ChartPanel2Test {

    private static final int BARS = 200;
    private static final long DAY = 86400000L;
    private static final long START = 1577836800000L; // 2020-01-01 UTC

    private JFrame frame;
    private ChartPanel2 chart;

    @Before
    public void openChart() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        final Dataset dataset = dataset();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame();
                JDesktopPane desktop = new JDesktopPane();
                frame.setContentPane(desktop);
                frame.setSize(900, 600);
                chart = new ChartPanel2(null, dataset, dataset.getCompanyName());
                desktop.add(chart);
                frame.setVisible(true);
                chart.prepare();
                chart.setDataset(dataset);
                dataset.setStockChart(chart);
                chart.autoAdjustRange();
            }
        });
    }

    @After
    public void closeChart() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    chart.dispose();
                    frame.dispose();
                }
            });
        }
    }

    private static Dataset dataset() {
        Dataset dataset = new Dataset();
        dataset.setSymbol("TEST");
        dataset.setCompanyName("Test Corp");
        dataset.setInterval(new Interval("Daily", "D", 86400));
        Random random = new Random(7);
        double close = 50;
        for (int i = 0; i < BARS; i++) {
            double open = close;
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
        for (int i = 0; i < series.getItemCount(); i++) {
            long t = series.getPeriod(i).getFirstMillisecond();
            if (t >= lower && t <= upper) {
                count++;
            }
        }
        return count;
    }

    /** The chart drawn into an image, on the event thread that also paints it. */
    private BufferedImage image() throws Exception {
        final BufferedImage[] image = new BufferedImage[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                image[0] = chart.getChart().createBufferedImage(800, 500);
            }
        });
        return image[0];
    }

    private static int pixels(BufferedImage image, Color color) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == color.getRGB()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void showsTheDatasetsBarsAsCandles() throws Exception {
        assertTrue(chart.isVisible());
        assertTrue(SwingUtilities.isDescendingFrom(chart.getChartPanel(), chart));
        assertEquals(BARS, chart.getMainPlot().getDataset().getItemCount(0));
        assertEquals(120, visibleBars());
        assertTrue(chart.getMainPlot().getRenderer() instanceof CandlestickRenderer);
        BufferedImage image = image();
        assertTrue(pixels(image, Color.GREEN) > 0);
        assertTrue(pixels(image, Color.RED) > 0);
        double high = chart.getMainPlot().getRangeAxis().getUpperBound();
        double low = chart.getMainPlot().getRangeAxis().getLowerBound();
        for (int i = BARS - 120; i < BARS; i++) {
            assertTrue(chart.getDataset().getHigh().get(i) <= high);
            assertTrue(chart.getDataset().getLow().get(i) >= low);
        }
    }

    @Test
    public void zoomInAndOutChangeTheBarsShown() throws Exception {
        int before = visibleBars();
        click("Zoom in");
        int zoomed = visibleBars();
        assertEquals(before / 2, zoomed);
        click("Zoom out");
        assertTrue(visibleBars() > zoomed);
        click("Widen to earlier bars");
        assertTrue(visibleBars() > zoomed);
    }

    @Test
    public void scrollingMovesTheViewBackInTime() throws Exception {
        double lower = chart.getDateAxis().getLowerBound();
        int shown = visibleBars();
        click("Scroll back");
        double back = chart.getDateAxis().getLowerBound();
        assertTrue(back < lower);
        click("Scroll back further");
        assertTrue(chart.getDateAxis().getLowerBound() < back);
        assertEquals(shown, visibleBars());
    }

    @Test
    public void fullRangeShowsEveryBar() throws Exception {
        click("Show all bars");
        assertEquals(BARS, visibleBars());
        assertTrue(chart.getDateAxis().getLowerBound() <= START);
    }

    @Test
    public void logAndLinearAxisSwitchThePriceAxis() throws Exception {
        click("Logarithmic price axis");
        assertTrue(chart.getMainPlot().getRangeAxis() instanceof LogAxis);
        assertTrue(chart.getMainPlot().getRangeAxis().getLowerBound() > 0);
        click("Linear price axis");
        assertTrue(chart.getMainPlot().getRangeAxis() instanceof NumberAxis);
    }

    @Test
    public void rendererSwitchDrawsBarsInsteadOfCandles() throws Exception {
        click("OHLC bars");
        assertTrue(chart.getMainPlot().getRenderer() instanceof HighLowRenderer);
        BufferedImage bars = image();
        assertTrue(pixels(bars, Color.BLUE) > 0);
        assertEquals(0, pixels(bars, Color.GREEN));
        click("Candlesticks");
        assertTrue(chart.getMainPlot().getRenderer() instanceof CandlestickRenderer);
        assertFalse(pixels(image(), Color.GREEN) == 0);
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
                assertEquals(1, menu.getItemCount());
                assertTrue(menu.getItem(0).getText().endsWith("SMA(5)"));
                assertTrue(chart.getIndicators().contains(indicator));
                menu.getItem(0).doClick();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(Arrays.asList("SMA(5)"), removed);
        assertFalse(chart.getIndicators().contains(indicator));
        assertEquals(0, ChartPanel2.getIndicatorMenu(chart).getItemCount());
    }

    @Test
    public void drawToolReceivesTheChartsClicksUntilUnregistered() throws Exception {
        final List<ChartMouseEvent> clicks = new ArrayList<ChartMouseEvent>();
        final IStockChart[] initialised = new IStockChart[1];
        IDrawAdapter tool = new IDrawAdapter() {
            public boolean containsAnnotationID(int id) { return false; }
            public AbstractDrawAnnotation getAnnotation(int id) { return null; }
            public void addAnnotation(int id, AbstractDrawAnnotation annotation) { }
            public void chartMouseClicked(ChartMouseEvent e) { clicks.add(e); }
            public void chartMouseMoved(ChartMouseEvent e) { }
            public void init(IStockChart stockChart) { initialised[0] = stockChart; }
        };
        chart.draw(tool);
        assertSame(chart, initialised[0]);
        assertSame(tool, chart.getDrawPlugin());
        MouseEvent press = new MouseEvent(chart.getChartPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 300, 200, 1, false);
        chart.chartMouseClicked(new ChartMouseEvent(chart.getChart(), press, null));
        assertEquals(1, clicks.size());
        chart.unregisterDrawPlugin();
        chart.chartMouseClicked(new ChartMouseEvent(chart.getChart(), press, null));
        assertEquals(1, clicks.size());
    }
}
