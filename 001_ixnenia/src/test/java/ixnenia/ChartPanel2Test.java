package ixnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import ixnenia.core.Dataset;
import ixnenia.jfreechart.MutableOHLCSeries;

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
}
