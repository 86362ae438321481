/*
 * Shows a dataset's price bars as a JFreeChart candlestick or OHLC-bar chart in an internal
 * window; toolbar buttons and menus drive zoom, scrolling, axis type and renderer through listener
 * objects. Data goes from the Dataset's price arrays into a MutableOHLCSeries, then through
 * setStockData into an OHLC adapter that the main plot draws; the main plot shares one date axis
 * with any indicator subplots. The visible window is just the date axis range: zoom, shift and
 * drag turn it into bar indices, pick new ones and go back through showBars and setRange, which
 * also refits the price axis. A reload loads off the event thread and installs the result on it,
 * unless the window is closing.
 */
package ixnenia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.general.SeriesChangeListener;
import org.jfree.data.time.Millisecond;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import ixnenia.chart.LogarithmicTickAxis;
import ixnenia.chart.MinorTickLogAxis;
import ixnenia.chart.StockChartPanel;
import ixnenia.chartmouse.ChartAnnotationMouseHandler;
import ixnenia.core.Dataset;
import ixnenia.core.IStockChart;
import ixnenia.feed.DataSource;
import ixnenia.jfreechart.AdvancedXYPlot;
import ixnenia.jfreechart.MutableOHLCItem;
import ixnenia.jfreechart.MutableOHLCSeries;
import ixnenia.plugin.IDrawAdapter;
import ixnenia.plugin.Indicator;
import ixnenia.plugin.PlotPlugin;
import ixnenia.stops.PortfolioController;

/**
 * Chart window on the main window's desktop: the dataset's bars drawn with JFreeChart in a
 * {@link StockChartPanel}, with its toolbar (zoom, pan, full range, log/linear axis, renderer,
 * reload, sell) and menus (chart tools, indicators).
 */
public class ChartPanel2 extends ResizableInternalFrame implements IStockChart {

    /** Bars shown when data is first set. */
    private static final int DEFAULT_BARS = 120;
    /** Fewest bars a zoom in leaves. */
    private static final int MIN_BARS = 5;

    /**
     * Used only by reloadData; while it is null a reload does nothing.
     */
    private DataSource dataSource;
    private Dataset dataset;
    /**
     * The series currently drawn. Every index calculation here (visibleBars, zoom, shift, the
     * binary search in getItemIndexClosestTo) assumes its bars are in ascending start time.
     */
    private MutableOHLCSeries stockData;
    /**
     * The adapter the main plot holds for its whole life; new data is swapped into it by
     * setStockData rather than by giving the plot a new dataset.
     */
    private final SeriesDataset priceData = new SeriesDataset();

    private JFreeChart chart;
    private StockChartPanel chartPanel;
    private final CombinedDomainXYPlot combinedPlot;
    private final AdvancedXYPlot mainPlot;
    private final DateAxis dateAxis;

    /**
     * defaultAxis is the linear price axis. alternateAxis is the log axis offered to the axis
     * listeners; setStockData chooses it. activeAxis records which axis the listeners last
     * installed.
     */
    private final ValueAxis defaultAxis;
    private final ValueAxis logAxis;
    private final ValueAxis logTickAxis;
    private ValueAxis alternateAxis;
    private ValueAxis activeAxis;
    private final XYItemRenderer defaultRenderer;
    private final XYItemRenderer altRenderer;

    private final JToolBar toolBar = new JToolBar();
    private final JMenu indicatorMenu = new JMenu("Indicators");
    private JButton sellButton;

    /**
     * Insertion-ordered, so redraw updates indicators in the order they were added; adding the
     * same indicator again has no effect.
     */
    private final Set<Indicator> indicators = new LinkedHashSet<Indicator>();
    private final List<PlotPlugin> plugins = new ArrayList<PlotPlugin>();
    private final ChartAnnotationMouseHandler annotationRegistry;
    private final SymbolInfo symbolInfo = new SymbolInfo();

    private IDrawAdapter drawPlugin;
    private XYSeries drawSeries;
    private ChartEntity selectedEntity;
    /**
     * -1 means no bar is selected; setStockData resets it because old indices mean nothing in new
     * data.
     */
    private int selectedBar = -1;
    /**
     * getNewFunctionId increments before returning, so ids start at 1 and never repeat within a
     * window.
     */
    private int functionId;
    /**
     * True only while chartMouseClicked runs; its finally block clears it even on an early return
     * or an exception.
     */
    private boolean inMouseClickEvent;
    /**
     * Volatile because dispose and close set it on the event thread while a reload thread reads
     * it.
     */
    private volatile boolean stopping;
    /**
     * Pixel x where the current drag is anchored, or -1 when no mouse button is held.
     */
    private int dragX = -1;

    public ChartPanel2(DataSource dataSource, Dataset dataset, String title) {
        super();
        this.dataSource = dataSource;
        this.dataset = dataset;
        setTitle(title);

        dateAxis = new DateAxis();
        dateAxis.setTimeline(new IdentityTimeline());
        // Zero margins make the axis show exactly the range setRange computes, which already adds
        // half a bar on each side.
        dateAxis.setLowerMargin(0.0);
        dateAxis.setUpperMargin(0.0);

        NumberAxis priceAxis = new NumberAxis();
        // Without zero in the auto range, the axis can fit the prices instead of stretching down
        // to zero.
        priceAxis.setAutoRangeIncludesZero(false);
        defaultAxis = priceAxis;
        logAxis = new MinorTickLogAxis();
        LogarithmicTickAxis tickAxis = new LogarithmicTickAxis(null);
        // This axis accepts values of zero or below, so setStockData uses it for series whose lows
        // are not all positive.
        tickAxis.setAllowNegativesFlag(true);
        logTickAxis = tickAxis;
        alternateAxis = logAxis;
        activeAxis = defaultAxis;

        CandlestickRenderer candles = new CandlestickRenderer();
        candles.setUpPaint(Color.GREEN);
        candles.setDownPaint(Color.RED);
        candles.setSeriesPaint(0, Color.BLACK);
        defaultRenderer = candles;
        HighLowRenderer bars = new HighLowRenderer();
        bars.setSeriesPaint(0, Color.BLUE);
        altRenderer = bars;

        // The domain axis is null because the combined plot supplies the shared dateAxis to each
        // of its subplots.
        mainPlot = new AdvancedXYPlot(priceData, null, activeAxis, defaultRenderer);
        combinedPlot = new CombinedDomainXYPlot(dateAxis);
        // Weight 3 sets the main plot's share of the height against the other subplots; for
        // example, with one more subplot of weight 1, the main plot gets three quarters.
        combinedPlot.add(mainPlot, 3);
        combinedPlot.setGap(4.0);

        chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, combinedPlot, true);
        chartPanel = new StockChartPanel(chart, true, true, true, true, false);
        chartPanel.setStockChart(this);
        chartPanel.setMaximumDrawWidth(4000);
        chartPanel.setMaximumDrawHeight(3000);
        // JFreeChart's own drag-to-zoom is switched off, so a drag reaches chartMouseDragged and
        // scrolls the bars instead.
        chartPanel.setDomainZoomable(false);
        chartPanel.setRangeZoomable(false);
        chartPanel.addScrollChartMouseListener(this);
        chartPanel.addMouseWheelListener(this);
        // Press sets the anchor that chartMouseDragged measures from, and release clears it, so
        // each drag starts fresh.
        chartPanel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dragX = e.getX();
            }

            public void mouseReleased(MouseEvent e) {
                dragX = -1;
            }
        });
        annotationRegistry = new ChartAnnotationMouseHandler(this);

        // The toolbar must exist before setStockData runs below, and sellButton is created while
        // building it.
        buildToolBar();
        buildMenus();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(chartPanel, BorderLayout.CENTER);
        setSize(640, 420);

        // Draws a dataset only if it already has a series; the date axis is not narrowed here,
        // which setDataset does.
        if (dataset != null && dataset.getSeries() != null) {
            setStockData(dataset.getSeries());
        }
    }

    private JButton addTool(String text, String tip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(tip);
        // Non-focusable buttons leave keyboard focus where it was when they are clicked.
        button.setFocusable(false);
        button.addActionListener(listener);
        toolBar.add(button);
        return button;
    }

    private void buildToolBar() {
        toolBar.setFloatable(false);
        addTool("+", "Zoom in", new ChartZoomInListener(this));
        addTool("-", "Zoom out", new ChartZoomOutListener(this));
        addTool("<->", "Widen to earlier bars", new ChartPanListener(this));
        addTool("<", "Scroll back", new ChartPanListener2(this));
        addTool("<<", "Scroll back further", new ChartPanWideListener(this));
        addTool("[ ]", "Show all bars", new ChartResetRangeListener(this));
        toolBar.addSeparator();
        addTool("Log", "Logarithmic price axis", new AxisRangeListener(this));
        addTool("Lin", "Linear price axis", new AxisRangeResetListener(this));
        addTool("Candles", "Candlesticks", new ChartRendererListener(this));
        addTool("Bars", "OHLC bars", new ChartRendererAltListener(this));
        toolBar.addSeparator();
        addTool("Reload", "Reload data", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The task runs on its own thread, so the event thread is not held while data
                // loads.
                new Thread(new GuardedReloadTask(ChartPanel2.this)).start();
            }
        });
        sellButton = addTool("Sell", "Exit order for the position", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PortfolioController controller = AppContext.getPortfolioController();
                // Until a portfolio controller has been set, the button does nothing.
                if (controller != null) {
                    controller.openStopDialog(getDataset());
                }
            }
        });
        // Starts disabled until enableSellButton is called.
        sellButton.setEnabled(false);
    }

    private JMenuItem addItem(JMenu menu, String text, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    private void buildMenus() {
        JMenu chartMenu = new JMenu("Chart");
        addItem(chartMenu, "Zoom In", new ChartZoomInListener(this));
        addItem(chartMenu, "Zoom Out", new ChartZoomOutListener(this));
        addItem(chartMenu, "Scroll Back", new ChartPanListener2(this));
        addItem(chartMenu, "Show All", new ChartResetRangeListener(this));
        chartMenu.addSeparator();
        addItem(chartMenu, "Logarithmic Axis", new AxisRangeListener(this));
        addItem(chartMenu, "Linear Axis", new AxisRangeResetListener(this));
        addItem(chartMenu, "Candlesticks", new ChartRendererListener(this));
        addItem(chartMenu, "OHLC Bars", new ChartRendererAltListener(this));
        chartMenu.addSeparator();
        addItem(chartMenu, "Exit", new ExitListener(this));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(chartMenu);
        menuBar.add(indicatorMenu);
        setJMenuBar(menuBar);
    }

    // ------------------------------------------------------------------ life cycle

    /** Shows the window and makes it the selected one on its desktop. */
    public void prepare() {
        // Cleared so that a window shown again after being stopped will accept reloaded data.
        stopping = false;
        setVisible(true);
        try {
            setSelected(true);
        } catch (PropertyVetoException ex) {
            // the desktop keeps another window selected
        }
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public String getTicker() {
        return dataset == null ? null : dataset.getSymbol();
    }

    /** Builds the chart's bars again from the dataset's price arrays. */
    public void reload() {
        if (dataset == null) {
            return;
        }
        // The rebuilt series is also stored back into the dataset, so the dataset and the chart
        // share one object; getVolumeValue depends on that identity.
        MutableOHLCSeries series = buildSeries(dataset);
        dataset.setSeries(series);
        setStockData(series);
    }

    /** Updates the indicators, fits the price axis and paints again. */
    public void redraw() {
        // Iterates a copy, so an indicator's update can add or remove indicators without a
        // ConcurrentModificationException.
        for (Indicator indicator : new ArrayList<Indicator>(indicators)) {
            indicator.update(this);
        }
        autoAdjustRange();
        repaint();
    }

    /** The updater that the paper-trading step calls after a new bar: this window. */
    public ChartPanel2 getView() {
        return this;
    }

    public void update(Dataset changed) {
        // Compares by identity, so updates for any other dataset are ignored.
        if (changed == dataset) {
            redraw();
        }
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    public ChartAnnotationMouseHandler getAnnotationRegistry() {
        return annotationRegistry;
    }

    @Override
    public void dispose() {
        stopping = true;
        super.dispose();
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent e) {
        // Marks the window as stopping, so a reload still in flight will not install its data.
        stopping = true;
        drawPlugin = null;
    }

    private void reloadData() throws Exception {
        if (dataSource == null || dataset == null) {
            return;
        }
        // Blocks the calling thread while the source loads; the interval is passed in seconds.
        final Dataset fresh = dataSource.loadDataset(dataset.getSymbol(), dataset.getStockId(),
                dataset.getInterval().getSeconds());
        // Checked after loading because the window may have been closed while the load ran.
        if (stopping || fresh == null) {
            return;
        }
        // The dataset is swapped on the event thread while this thread waits for the redraw to
        // finish. invokeAndWait throws an Error if called from the event thread itself, so this
        // method must run elsewhere.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fresh.setStockChart(ChartPanel2.this);
                setDataset(fresh);
                redraw();
            }
        });
    }

    // ------------------------------------------------------------------ plots

    public void addPlugin(PlotPlugin plugin) {
        plugins.add(plugin);
    }

    public void addPlot(PlotPlugin plugin) {
        addPlugin(plugin);
    }

    public void clearPlugins() {
        plugins.clear();
    }

    public void clearPlots() {
        clearPlugins();
    }

    public XYPlot getPlot() {
        return mainPlot;
    }

    public Set<Indicator> getIndicators() {
        return indicators;
    }

    public void addIndicator(Indicator newIndicator) {
        indicators.add(newIndicator);
        List<PlotPlugin> plots = newIndicator.getPlotPlugins();
        if (plots != null && !plots.isEmpty()) {
            // The menu entry is added later on the event thread, and only for an indicator that
            // has plots; it is keyed to the first plot.
            SwingUtilities.invokeLater(new IndicatorMenuItemTask(this, plots.get(0), newIndicator));
        }
    }

    public void removeIndicator(Indicator indicator) {
        if (indicator.getPlotPlugins() != null) {
            // Each plot removes itself from this chart before the indicator leaves the set; the
            // menu item is removed later on the event thread.
            for (PlotPlugin plot : indicator.getPlotPlugins()) {
                plot.remove(this);
            }
        }
        indicators.remove(indicator);
        if (indicator.getMenuItem() != null) {
            SwingUtilities.invokeLater(new IndicatorMenuRemover(this, indicator));
        }
        repaint();
    }

    // ------------------------------------------------------------------ IStockChart

    public JFreeChart getChart() {
        return chart;
    }

    public void setChart(JFreeChart chart) {
        this.chart = chart;
        chartPanel.setChart(chart);
    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    public void setChartPanel(ChartPanel chartPanel) {
        // Only the field changes; a panel that is not a StockChartPanel throws ClassCastException,
        // and the new panel is not placed in the window.
        this.chartPanel = (StockChartPanel) chartPanel;
    }

    public CombinedDomainXYPlot getCombinedPlot() {
        return combinedPlot;
    }

    public XYPlot getMainPlot() {
        return mainPlot;
    }

    public DateAxis getDateAxis() {
        return dateAxis;
    }

    public Dataset getDataset() {
        return dataset;
    }

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
        // The dataset must not be null. A series is built from the arrays only when the dataset
        // has none, then the latest bars are shown.
        if (dataset.getSeries() == null) {
            dataset.setSeries(buildSeries(dataset));
        }
        setStockData(dataset.getSeries());
        setDateAxisRange();
    }

    public MutableOHLCSeries getStockData() {
        return stockData;
    }

    public void setStockData(MutableOHLCSeries ohlcSeries) {
        stockData = ohlcSeries;
        selectedBar = -1;
        // Decides which log axis the axis listeners would get, without changing the plot's current
        // axis. Lows from 2.5 to 40 choose logAxis; one low of -0.3 chooses logTickAxis. An empty
        // series gives lowestLow +infinity, which chooses logAxis.
        alternateAxis = lowestLow(0, ohlcSeries.getItemCount() - 1) > 0 ? logAxis : logTickAxis;
        priceData.setSeries(ohlcSeries);
    }

    public IDrawAdapter getDrawPlugin() {
        return drawPlugin;
    }

    public void setDrawPlugin(IDrawAdapter drawPlugin) {
        this.drawPlugin = drawPlugin;
    }

    public void draw(IDrawAdapter drawPlugin) {
        // init runs before the plug-in is stored, so it gets mouse events only after it is set up.
        drawPlugin.init(this);
        this.drawPlugin = drawPlugin;
    }

    public void unregisterDrawPlugin() {
        drawPlugin = null;
        // Restores the default cursor that a draw plug-in may have changed.
        chartPanel.setCursor(Cursor.getDefaultCursor());
    }

    public XYSeries getDrawSeries() {
        return drawSeries;
    }

    public void setDrawSeries(XYSeries highlightInterval) {
        drawSeries = highlightInterval;
        // Each call appends a new dataset and renderer at the next free index; earlier highlight
        // series stay drawn. With only the price data at index 0, the first call uses index 1.
        int index = mainPlot.getDatasetCount();
        mainPlot.setDataset(index, new XYSeriesCollection(highlightInterval));
        mainPlot.setRenderer(index, new XYLineAndShapeRenderer(true, true));
    }

    public int getNewFunctionId() {
        return ++functionId;
    }

    public int getSelectedBar() {
        return selectedBar;
    }

    public void setSelectedBar(int selectedBar) {
        this.selectedBar = selectedBar;
        chartPanel.repaint();
    }

    public ChartEntity getSelectedEntity() {
        return selectedEntity;
    }

    public void setSelectedEntity(ChartEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    public boolean isInMouseClickEvent() {
        return inMouseClickEvent;
    }

    public void enableSellButton() {
        sellButton.setEnabled(true);
    }

    public void disableSellButton() {
        sellButton.setEnabled(false);
    }

    /** Index of the bar whose start is nearest to {@code time} (milliseconds), or -1 for no bars. */
    public int getItemIndexClosestTo(MutableOHLCSeries seriesOHLC, long time) {
        // With no bars there is nothing to select, so this returns -1.
        int count = seriesOHLC.getItemCount();
        if (count == 0) {
            return -1;
        }
        int low = 0;
        int high = count - 1;
        // Binary search for the first bar whose start is at or after time. A time past the last
        // bar ends on the last bar, and one before the first ends on bar 0.
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (start(seriesOHLC, mid) < time) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        // The bar just before is chosen when it is at least as near, so ties go to the earlier
        // bar. With starts 0, 60000 and 120000, a time of 90000 ends the search at index 2; 30000
        // ≤ 30000, so index 1 is returned.
        if (low > 0 && time - start(seriesOHLC, low - 1) <= start(seriesOHLC, low) - time) {
            return low - 1;
        }
        return low;
    }

    /** Shows the bars from {@code start} to {@code end}; with {@code updateDataset} the bar at {@code end} is selected. */
    public void setRange(Date start, Date end, boolean updateDataset) {
        // Adds half a bar spacing on each side so the end candles are not cut off. For daily bars
        // that is 43200000 ms, or 12 hours.
        long half = barSpacing() / 2;
        dateAxis.setRange(new Date(start.getTime() - half), new Date(end.getTime() + half));
        autoAdjustRange();
        if (updateDataset && stockData != null) {
            setSelectedBar(getItemIndexClosestTo(stockData, end.getTime()));
        }
    }

    /** Shows the latest bars. */
    public void setDateAxisRange() {
        if (stockData == null || stockData.getItemCount() == 0) {
            return;
        }
        int last = stockData.getItemCount() - 1;
        // Shows up to DEFAULT_BARS of the newest bars: 500 bars show 380 to 499, and 50 bars show
        // 0 to 49.
        showBars(Math.max(0, last - DEFAULT_BARS + 1), last);
    }

    public void autoAdjustAfterBackfill() {
        setDateAxisRange();
    }

    /** Keeps the newest bar in view when it was in view before the bar was added. */
    public void moveToNextBar() {
        // Meant for the moment after a bar is appended. If the last visible bar was the previous
        // last one (count - 2), the view shifts by one bar so the new bar appears; otherwise only
        // the price axis is refit.
        int[] bars = visibleBars();
        if (bars != null && bars[1] == stockData.getItemCount() - 2) {
            shift(1);
        } else {
            autoAdjustRange();
        }
    }

    /**
     * Fits the price axis to the visible bars, or to the plot's fixed bounds where it has them, and
     * draws the chart again.
     */
    public void autoAdjustRange() {
        int[] bars = visibleBars();
        if (bars != null) {
            double low = lowestLow(bars[0], bars[1]);
            double high = highestHigh(bars[0], bars[1]);
            if (mainPlot.getFixedRangeFrom() != null) {
                low = mainPlot.getFixedRangeFrom().doubleValue();
            }
            if (mainPlot.getFixedRangeTo() != null) {
                high = mainPlot.getFixedRangeTo().doubleValue();
            }
            // Pads by 5% of the span: low 90 and high 110 give 89 to 111. Flat prices of 100 would
            // give zero padding, so 5% of the price plus 0.01 is used instead: 94.99 to 105.01.
            double pad = (high - low) * 0.05;
            if (pad == 0) {
                pad = Math.abs(high) * 0.05 + 0.01;
            }
            double lower = low - pad;
            ValueAxis axis = mainPlot.getRangeAxis();
            // A log axis cannot show zero or less, so the padded lower bound is pulled back to 95%
            // of the low, or to 0.01 if the low itself is not positive. For example, low 0.5 and
            // high 20 pad to -0.475, which becomes 0.475. logTickAxis is exempt because it was set
            // to allow negatives.
            if ((axis instanceof LogAxis || (axis instanceof LogarithmicAxis && axis != logTickAxis)) && lower <= 0) {
                lower = low > 0 ? low * 0.95 : 0.01;
            }
            // Skips a range that would be empty, inverted or NaN. For example, fixed bounds of 100
            // to 50 give a lower bound of 102.5 and an upper bound of 47.5, so the axis is left as
            // it was.
            if (high + pad > lower) {
                axis.setRange(lower, high + pad);
            }
        }
        // Other subplots get their fixed bounds only when both are set; otherwise they fall back
        // to JFreeChart's auto range.
        for (Object sub : combinedPlot.getSubplots()) {
            if (sub == mainPlot) {
                continue;
            }
            XYPlot plot = (XYPlot) sub;
            if (plot instanceof AdvancedXYPlot && ((AdvancedXYPlot) plot).getFixedRangeFrom() != null
                    && ((AdvancedXYPlot) plot).getFixedRangeTo() != null) {
                plot.getRangeAxis().setRange(((AdvancedXYPlot) plot).getFixedRangeFrom().doubleValue(),
                        ((AdvancedXYPlot) plot).getFixedRangeTo().doubleValue());
            } else if (plot.getRangeAxis() != null) {
                plot.getRangeAxis().setAutoRange(true);
            }
        }
        // bars changed in place (a live tick) fire no event of their own
        chart.fireChartChanged();
    }

    // ------------------------------------------------------------------ mouse

    public void chartMouseClicked(ChartMouseEvent event) {
        inMouseClickEvent = true;
        try {
            // An active draw plug-in takes the whole click, so there is no bar selection and no
            // legend handling.
            if (drawPlugin != null) {
                drawPlugin.chartMouseClicked(event);
                return;
            }
            if (event.getEntity() instanceof LegendItemEntity) {
                setSelectedEntity(event.getEntity());
                chartPanel.repaint();
                return;
            }
            // Long.MIN_VALUE from timeAt means no subplot has been rendered yet, so nothing is
            // selected.
            long time = timeAt(event.getTrigger().getX(), event.getTrigger().getY());
            if (time != Long.MIN_VALUE && stockData != null) {
                setSelectedBar(getItemIndexClosestTo(stockData, time));
            }
        } finally {
            inMouseClickEvent = false;
        }
    }

    public void chartMouseMoved(ChartMouseEvent event) {
        // Moves go to the draw plug-in when one is active; otherwise the annotation handler gets
        // them, for hover feedback.
        if (drawPlugin != null) {
            drawPlugin.chartMouseMoved(event);
            return;
        }
        annotationRegistry.handleMouseMove(event);
    }

    /** Drags a drawn annotation, or else scrolls the bars with the mouse. */
    public void chartMouseDragged(ChartMouseEvent event) {
        if (annotationRegistry.hasDraggedAnnotation()) {
            annotationRegistry.handleMouseDrag(event);
            return;
        }
        int x = event.getTrigger().getX();
        int[] bars = visibleBars();
        Rectangle2D area = chartPanel.getScreenDataArea();
        // With no anchor, no visible bars or no laid-out data area, this event only sets the
        // anchor.
        if (dragX < 0 || bars == null || area == null || area.getWidth() <= 0) {
            dragX = x;
            return;
        }
        // Turns pixels into whole bars, truncating toward zero. With 600 px and 120 bars (5 px per
        // bar), a 12 px drag to the left shifts 2 bars later, and the anchor moves to x, dropping
        // the leftover 2 px.
        double pixelsPerBar = area.getWidth() / (bars[1] - bars[0] + 1);
        int moved = (int) ((dragX - x) / pixelsPerBar);
        if (moved != 0) {
            shift(moved);
            dragX = x;
        }
    }

    /** The wheel zooms: up zooms in, down zooms out. */
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Each wheel notch changes the bar count by 1.25: 120 bars zoom in to 96 or out to 150.
        if (e.getWheelRotation() < 0) {
            zoom(true, 1.25);
        } else if (e.getWheelRotation() > 0) {
            zoom(false, 1.25);
        }
    }

    /** Date axis value (milliseconds) under a screen point of the chart panel. */
    private long timeAt(int x, int y) {
        ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
        PlotRenderingInfo plotInfo = info.getPlotInfo();
        // Returns Long.MIN_VALUE, not a time, before the first paint, when no subplot info exists.
        if (plotInfo.getSubplotCount() == 0) {
            return Long.MIN_VALUE;
        }
        Point2D point = chartPanel.translateScreenToJava2D(new Point(x, y));
        // Subplot 0 is the main plot, the first one added in the constructor, so its data area
        // maps x to a time.
        Rectangle2D area = plotInfo.getSubplotInfo(0).getDataArea();
        return (long) mainPlot.getDomainAxis().java2DToValue(point.getX(), area, mainPlot.getDomainAxisEdge());
    }

    // ------------------------------------------------------------------ zoom and pan

    /**
     * Zoom step of the toolbar: {@code mode} 2 zooms in, other modes widen the view to earlier bars.
     * The number of bars shown changes by the factor 1 + |step| / (3 * mode): 2,-6 halves it, 1,-1
     * and 1,-2 widen it by a third and by two thirds. The last visible bar stays in place.
     */
    static void adjust(ChartPanel2 chart, int mode, int step) {
        // Zooming in divides the visible bar count by the factor, and any other mode multiplies
        // it.
        chart.zoom(mode == 2, 1.0 + Math.abs(step) / (3.0 * mode));
    }

    /**
     * Scroll step of the toolbar: moves the view by {@code direction * step} twentieths of the bars
     * shown (at least one bar each); negative goes back in time.
     */
    static void pan(ChartPanel2 chart, int direction, int step) {
        int[] bars = chart.visibleBars();
        if (bars == null) {
            return;
        }
        // With 120 bars shown the unit is 6 bars, so direction -1 and step 1 move back 6 bars.
        // Under 40 bars the unit is at least 1.
        int unit = Math.max(1, (bars[1] - bars[0] + 1) / 20);
        chart.shift(direction * step * unit);
    }

    private void zoom(boolean in, double factor) {
        int[] bars = visibleBars();
        if (bars == null) {
            return;
        }
        int count = stockData.getItemCount();
        int span = bars[1] - bars[0] + 1;
        // Zoom out always adds at least one bar, since rounding can leave a small span unchanged:
        // a span of 1 times 1.25 rounds to 1 and becomes 2.
        int wanted = (int) Math.round(in ? span / factor : span * factor);
        if (!in && wanted <= span) {
            wanted = span + 1;
        }
        // The count is clamped between MIN_BARS (or all bars, if fewer) and all bars; zooming in
        // from 5 bars by 1.25 gives 4, which is raised back to 5.
        wanted = Math.max(Math.min(MIN_BARS, count), Math.min(count, wanted));
        int last = bars[1];
        int first = last - wanted + 1;
        // The last visible bar stays fixed unless the widened view would start before bar 0; then
        // it starts at 0 and extends forward instead. With 300 bars showing 200 to 299, zooming
        // out by 1.25 shows 175 to 299.
        if (first < 0) {
            first = 0;
            last = Math.min(count - 1, wanted - 1);
        }
        showBars(first, last);
    }

    private void shift(int bars) {
        int[] shown = visibleBars();
        if (shown == null) {
            return;
        }
        int span = shown[1] - shown[0] + 1;
        // The span stays the same and is clamped to the series: with 300 bars showing 150 to 269,
        // a shift of +50 stops at 180 to 299.
        int first = Math.max(0, Math.min(stockData.getItemCount() - span, shown[0] + bars));
        showBars(first, first + span - 1);
    }

    private void showBars(int first, int last) {
        // Passes bar start times; setRange adds the half-bar margins and does not select a bar.
        setRange(stockData.getPeriod(first).getStart(), stockData.getPeriod(last).getStart(), false);
    }

    /** First and last bar inside the date axis range, or null when none is. */
    private int[] visibleBars() {
        if (stockData == null || stockData.getItemCount() == 0) {
            return null;
        }
        int count = stockData.getItemCount();
        double lower = dateAxis.getLowerBound();
        double upper = dateAxis.getUpperBound();
        int first = 0;
        // Linear scans from both ends. first > last means the range falls between two bars or
        // outside the series, which reads as no visible bars.
        while (first < count && start(stockData, first) < lower) {
            first++;
        }
        int last = count - 1;
        while (last >= 0 && start(stockData, last) > upper) {
            last--;
        }
        if (first > last) {
            return null;
        }
        return new int[] {first, last};
    }

    private long barSpacing() {
        int count = stockData == null ? 0 : stockData.getItemCount();
        if (count > 1) {
            // Average spacing from first to last bar, so gaps lower it. Six daily bars spread over
            // seven days give 7 / 5 = 1.4 days. With fewer than two bars it falls back to the
            // dataset interval, and then to one day.
            return (start(stockData, count - 1) - start(stockData, 0)) / (count - 1);
        }
        if (dataset != null && dataset.getInterval() != null) {
            return dataset.getInterval().getSeconds() * 1000L;
        }
        return 86400000L;
    }

    private double lowestLow(int first, int last) {
        // An empty range returns +infinity here and -infinity from highestHigh.
        double low = Double.POSITIVE_INFINITY;
        for (int i = first; i <= last; i++) {
            low = Math.min(low, item(i).getLowValue());
        }
        return low;
    }

    private double highestHigh(int first, int last) {
        double high = Double.NEGATIVE_INFINITY;
        for (int i = first; i <= last; i++) {
            high = Math.max(high, item(i).getHighValue());
        }
        return high;
    }

    private MutableOHLCItem item(int index) {
        return (MutableOHLCItem) stockData.getDataItem(index);
    }

    private static long start(MutableOHLCSeries series, int index) {
        return series.getPeriod(index).getFirstMillisecond();
    }

    /** Bars of the dataset's price arrays, one per time stamp. */
    private static MutableOHLCSeries buildSeries(Dataset dataset) {
        // All price arrays are indexed by the time list's size, so each must hold at least that
        // many values. Each bar is keyed by its exact millisecond time stamp, and a null symbol
        // becomes an empty series key.
        MutableOHLCSeries series = new MutableOHLCSeries(dataset.getSymbol() == null ? "" : dataset.getSymbol());
        int count = dataset.getTime().size();
        for (int i = 0; i < count; i++) {
            series.add(new Millisecond(new Date((long) dataset.getTime().get(i))), dataset.getOpen().get(i),
                    dataset.getHigh().get(i), dataset.getLow().get(i), dataset.getClose().get(i));
        }
        return series;
    }

    // ------------------------------------------------------------------ static accessors

    static XYPlot getPlot(ChartPanel2 chart) {
        return chart.mainPlot;
    }

    static ValueAxis getActiveAxis(ChartPanel2 chart) {
        return chart.activeAxis;
    }

    static void setActiveAxis(ChartPanel2 chart, ValueAxis axis) {
        chart.activeAxis = axis;
    }

    static ValueAxis getAlternateAxis(ChartPanel2 chart) {
        return chart.alternateAxis;
    }

    static ValueAxis getDefaultAxis(ChartPanel2 chart) {
        return chart.defaultAxis;
    }

    static XYItemRenderer getDefaultRenderer(ChartPanel2 chart) {
        return chart.defaultRenderer;
    }

    static XYItemRenderer getAltRenderer(ChartPanel2 chart) {
        return chart.altRenderer;
    }

    static MutableOHLCSeries getSeries(ChartPanel2 chart) {
        return chart.stockData;
    }

    static JMenu getIndicatorMenu(ChartPanel2 chart) {
        return chart.indicatorMenu;
    }

    static void reloadData(ChartPanel2 chart) throws Exception {
        chart.reloadData();
    }

    static boolean isStopping(ChartPanel2 chart) {
        return chart.stopping;
    }

    // ------------------------------------------------------------------ helper types

    /** Time zone of a symbol's quotes: the local one, as no exchange data is kept. */
    public static class SymbolInfo {
        public String getTimeZoneId(String symbol) {
            // The symbol is ignored; every symbol gets the default time zone of the JVM.
            return TimeZone.getDefault().getID();
        }
    }

    /** The chart's bars as JFreeChart OHLC data, following the series it is given. */
    private class SeriesDataset extends AbstractXYDataset implements OHLCDataset, SeriesChangeListener {
        private MutableOHLCSeries series;

        void setSeries(MutableOHLCSeries newSeries) {
            // The listener is moved from the old series to the new one, so edits to an old series
            // no longer redraw this chart.
            if (series != null) {
                series.removeChangeListener(this);
            }
            series = newSeries;
            if (series != null) {
                series.addChangeListener(this);
            }
            // Fired so the plot redraws with the new series.
            fireDatasetChanged();
        }

        /**
         * A bar changed in place fires here too and becomes a dataset change event for the plot.
         */
        public void seriesChanged(SeriesChangeEvent event) {
            fireDatasetChanged();
        }

        public int getSeriesCount() {
            // The adapter has at most one series; the other getters assume it has been set.
            return series == null ? 0 : 1;
        }

        public Comparable getSeriesKey(int index) {
            return series.getKey();
        }

        public int getItemCount(int index) {
            return series.getItemCount();
        }

        private MutableOHLCItem at(int item) {
            return (MutableOHLCItem) series.getDataItem(item);
        }

        /**
         * X is the bar's start in milliseconds, the same value start() uses for the index math.
         */
        public Number getX(int index, int item) {
            return Long.valueOf(series.getPeriod(item).getFirstMillisecond());
        }

        /**
         * Plain XY readers see the close as the bar's y value.
         */
        public Number getY(int index, int item) {
            return Double.valueOf(getCloseValue(index, item));
        }

        public Number getHigh(int index, int item) {
            return Double.valueOf(getHighValue(index, item));
        }

        public double getHighValue(int index, int item) {
            return at(item).getHighValue();
        }

        public Number getLow(int index, int item) {
            return Double.valueOf(getLowValue(index, item));
        }

        public double getLowValue(int index, int item) {
            return at(item).getLowValue();
        }

        public Number getOpen(int index, int item) {
            return Double.valueOf(getOpenValue(index, item));
        }

        public double getOpenValue(int index, int item) {
            return at(item).getOpenValue();
        }

        public Number getClose(int index, int item) {
            return Double.valueOf(getCloseValue(index, item));
        }

        public double getCloseValue(int index, int item) {
            return at(item).getCloseValue();
        }

        public Number getVolume(int index, int item) {
            return Double.valueOf(getVolumeValue(index, item));
        }

        public double getVolumeValue(int index, int item) {
            // Volume comes from the dataset's array only when the dataset's series is this very
            // series and the index is in range; otherwise it reads as 0.
            if (dataset != null && dataset.getSeries() == series && dataset.getVolume().size() > item) {
                return dataset.getVolume().get(item);
            }
            return 0;
        }
    }
}
