/*
 * Drives a bar-by-bar paper-trading simulation. The constructor first collects account settings on
 * the Swing thread, then builds the portfolio panel and, through reload, a TradeSimulator with
 * three performance trackers and a background data request. The calendar field is the shared
 * simulation clock. refresh moves it to the next bar, pushes that bar into every chart, extends
 * accumulator lines, lets the trackers and simulator handle orders, exits and cash, and rolls
 * monthly returns. The dialog methods open modal order and stop dialogs, sized from current
 * equity, and refresh the status labels once they close.
 */
package ixnenia.stops;

import com.jgoodies.common.collect.ArrayListModel;

import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXHeader;
import org.jfree.data.xy.XYDataItem;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.ErrorReporter;
import ixnenia.MathOps;
import ixnenia.model.Accumulator;
import ixnenia.model.Position2;
import ixnenia.model.TradeSimulator;
import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.dao.GroupDataset;
import ixnenia.feed.DataSource;
import ixnenia.jfreechart.MutableOHLCItem;
import ixnenia.licensing.LicenseChecker;
import ixnenia.performance.PerformanceTracker;
import ixnenia.orders.StopSettings;

public class PortfolioController
{
    /**
     * Simulation clock. It starts at the settings' start date and is moved forward by refresh, and
     * every bar lookup, valuation and tracker call reads it.
     */
    private Calendar calendar;
    private GroupDataset pojoGroup;
    private TradeSimulator portfolio;
    private DateFormat dateFormat;
    private NumberFormat currencyFormat;
    private PortfolioPanel portfolioPanel;
    private boolean ready;
    private StatusPanel statusPanel;
    private Settings settings;
    /**
     * Raised by incrementAttempts; from five on, opening an order dialog also runs the license
     * check.
     */
    private int attempts;
    protected PerformanceTracker performanceTracker;
    protected PerformanceTracker secondTracker;
    protected PerformanceTracker thirdTracker;
    /**
     * Month seen by the last refresh, or -1 before the first one; refresh compares against it to
     * detect a month change.
     */
    private int lastMonth = -1;
    DataSource dataSource;
    private StartupCheck startupCheck;
    /** The settings dialog's answer; the same object as startupCheck. */
    final StartupCheck model = startupCheck = new StartupCheck();
    private SettingsPanel settingsPanel;
    /**
     * Aliases of the three trackers, assigned together in reload.
     */
    PerformanceTracker overallTracker;
    PerformanceTracker exitedTracker;
    PerformanceTracker activeTracker;
    static int guard;
    
    public PortfolioController() 
    {
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        currencyFormat = DecimalFormat.getCurrencyInstance(Locale.US);
        statusPanel = new StatusPanel();
        dataSource = AppContext.getDataSource();
        
        try             
        {
            // invokeAndWait blocks until the task has run on the event dispatch thread, so the
            // cancellation check below sees its outcome. It throws an Error when called on that
            // thread, so this constructor must run off it.
            SwingUtilities.invokeAndWait(new AccountSettingsTask(this));

        }
        catch(InterruptedException ie)
        {
            ErrorReporter.reportException(ie);
        }
        catch(InvocationTargetException ite)
        {
            ErrorReporter.reportException(ite);
        }        
        
        // startupCheck is already non-null here, because field initializers run before the
        // constructor body.
        if(!startupCheck.isCancelled())
        {
            portfolioPanel = new PortfolioPanel();       
            portfolioPanel.setController(this);
            // This is queued before reload builds the portfolio, which is why the static
            // getPositions accessor falls back to an empty list.
            SwingUtilities.invokeLater(new RefreshChartTask(this));
        
        calendar = new GregorianCalendar();
        // Nothing earlier in this constructor assigns settings, so it has to be set by the task
        // run above through this controller.
        calendar.setTime(settings.getStartDate());
        
        // reload returns true on every path shown, so the constructor returns here after init and
        // leaves ready false.
        if(reload()) {portfolioPanel.init(); return;}
        else
        {
            AppContext.getMainFrame().showLoadError();
        }

        
        ready = true;
        }
        else
        {
            ready = true;
        }
    }
    
    /**
     * Selects every open position whose dataset symbol matches, not just the first one.
     */
    public void selectBySymbol(String symbol)
    {
        for(Position2 position : getPositions())
        {
            if(position.getDataset().getSymbol().equals(symbol))
            {
                getPanel().selectPosition(position);
            }
        }
    }

    /**
     * Rebuilds the simulator from the current settings, account size and data source, wires its
     * ledger to the panel's trade table, and starts a new data request thread. getPanel and
     * calendar must already be set, as the constructor ensures before calling it.
     */
    public boolean reload()
    {
        DataSource currentSource = AppContext.getDataSource();

            pojoGroup = getSettings().getPojoGroup();
            
                portfolio = new TradeSimulator(getSettings(), currentSource, null, getSettings().getAccountSize(), null, null);
            portfolio.getLedger().setTradeTable(getPanel().getTradeTable());
            performanceTracker = getPortfolio().getLedger();
            secondTracker = getPortfolio().getSecondLedger();
            thirdTracker = getPortfolio().getThirdLedger();            
            overallTracker = performanceTracker;
            exitedTracker = secondTracker;
            activeTracker = thirdTracker;
            // The cast requires getClosedPositions to return an ArrayListModel, otherwise it
            // throws ClassCastException; each new simulator's closed-position list gets its own
            // listener.
            ArrayListModel closedPositions = (ArrayListModel)portfolio.getClosedPositions();
            closedPositions.addListDataListener(new IntervalDataListener(this));
            
            statusPanel.getDateLabel().setText(dateFormat.format(calendar.getTime()));
            statusPanel.getValueLabel().setText(currencyFormat.format(portfolio.totalLongValue(calendar)));
            statusPanel.getEquityLabel().setText(currencyFormat.format(portfolio.getEquity()));

            AppContext.setController(this);
            
            // Runs the data request off the event thread; every call to reload or startRefresh
            // starts a fresh thread.
            new Thread(new RequestDataTask(this)).start();            
        
        return true;
    }
    
    /**
     * Starts the dataset reload thread.
     */
    public void startRefresh()
    {
        new Thread(new RequestDataTask(this)).start();
    }
       
    public List<Position2> getPositions()
    {
        return getPortfolio().getOpenPositions();
    }
    
    /**
     * Turns the item's x value, in epoch milliseconds, into a calendar and asks the dataset for
     * the bar at that time.
     */
    int getBarIndex(Position2 position, XYDataItem item)
    {
        Calendar gc = new GregorianCalendar();
        gc.setTimeInMillis(item.getX().longValue());
        return position.getDataset().getBar(gc);                    
    }
    
    /**
     * Integer division truncates twice: 0 to 3,600,000 ms with a 900-second interval gives 3600 /
     * 900 = 4 bars, while 3,599,999 ms gives 3599 / 900 = 3.
     */
    private long elapsedBars(Interval interval, long start, long end)
    {
        long span = end-start;
        long seconds = span / 1000;
        long bars = seconds / interval.getSeconds();
        return bars;
    }
    
    /**
     * Merges one bar of the original dataset into a dataset shown at a coarser interval. The tick
     * time is aligned down to the shown interval; if that equals the last bar's time, the bar is
     * updated in place, otherwise a new bar is appended to the lists and the series. The time list
     * must not be empty, since its last index is read before any append.
     */
    private void updateBar(Dataset dataset, Double open, Double high, Double low, 
            Double close, Double volume, Double time) 
    {
      
        // A dataset without an interval cannot be aligned, so the tick is dropped.
        if(dataset.getInterval() == null) 
        {
            return;
        }
        Calendar gc = new GregorianCalendar();
        gc.setTimeInMillis(time.longValue());
        // alignCalendar moves gc itself; its returned Date is not needed here.
        alignCalendar(dataset.getInterval(), dataset.getOriginalDataset().getInterval(), gc);

            MutableOHLCItem item;
            // Open is kept, close is replaced, high and low only widen and volume is summed. For
            // example, a last bar with high 10 and low 8 plus a tick with high 11 and low 9 gives
            // high 11 and low 8.
            if(dataset.getTime().get(dataset.getTime().size() - 1) == gc.getTimeInMillis()) {
                //Update last bar's data with current tick
                item = (MutableOHLCItem)dataset.getSeries().getDataItem(dataset.getTime().size() - 1);
                dataset.getClose().set(dataset.getTime().size() - 1, close);
                item.setCloseValue(close);
                double lastHigh = dataset.getHigh().get(dataset.getTime().size() - 1);
                if(lastHigh < high)
                {
                    dataset.getHigh().set(dataset.getTime().size() - 1, high);
                    item.setHighValue(high);
                }
                double lastLow = dataset.getLow().get(dataset.getTime().size() - 1);
                if(lastLow > low)
                {
                    dataset.getLow().set(dataset.getTime().size() - 1, low);
                    item.setLowValue(low);
                }
                dataset.getVolume().set(dataset.getTime().size() - 1, MathOps.add(dataset.getVolume().get(dataset.getTime().size() - 1), volume));
                // Returning here skips the series add below, since the existing item was already
                // changed in place.
                return;
            }
            else
            {
                //Append this instance to the end of the History list
                dataset.getClose().add(close.doubleValue());
                dataset.getOpen().add(open.doubleValue());
                dataset.getHigh().add(high.doubleValue());
                dataset.getLow().add(low.doubleValue());
                dataset.getVolume().add(volume.doubleValue());
                dataset.getTime().add(gc.getTimeInMillis());
            }

            //Add the new bar to the main series
            org.jfree.data.time.Millisecond millisecond = new org.jfree.data.time.Millisecond(new Date(gc.getTimeInMillis()));
            // Both the list columns and the chart series receive the new bar, which keeps their
            // indexes in step.
            dataset.getSeries().add(millisecond, open, high, low, close);
    }

    /**
     * Steps c backwards by the old interval until its epoch seconds are a multiple of the new
     * interval's seconds. For example, with old 60 s and new 300 s, 00:07:00 UTC steps to 00:06
     * and then 00:05 and stops. The loop ends only if some step lands on a multiple, as when the
     * time sits on an old-interval boundary and the old interval divides the new one.
     */
    private Date alignCalendar(Interval newInterval, Interval oldInterval, Calendar c) 
    {
        long seconds = c.getTimeInMillis()/1000L;
        while(seconds % newInterval.getSeconds() != 0)
        {
            c.add(Calendar.SECOND, -oldInterval.getSeconds());
            seconds = c.getTimeInMillis()/1000L;
        }
        return c.getTime();
    }    
    
    /**
     * Advances the simulation by one step. The order below matters, since charts, accumulators and
     * trackers all read the calendar after it has moved.
     */
    public void refresh()
    {
        double nextValue;
        boolean strategy = false;
        // Type 1 never consults strategy mode and always steps bar by bar.
        if(settings.getType() != 1)
        {
            strategy = AppContext.getDataSource().isStrategyMode();
        }
        
        if(!strategy)
        {
        List<Position2> openPositions = getPositions();
            
        // Moves the calendar to the earliest next bar time among open positions, using each one's
        // original dataset when it has one; next bars at 900 and 1000 ms give 900. With no open
        // positions, or all at their last bar, nextTime stays null and the calendar does not move.
        if(openPositions.size() > 0)
        {
            Double nextTime = null;
            for(Position2 openPosition : getPositions())
            {
                Dataset dataset = openPosition.getDataset().getOriginalDataset() != null ? openPosition.getDataset().getOriginalDataset() : openPosition.getDataset();
                if((dataset.getBar(calendar) + 1) < dataset.getTime().size())
                {
                    if(nextTime == null) {nextTime = dataset.getTime().get(dataset.getBar(calendar) + 1);}
                    else if(nextTime > dataset.getTime().get(dataset.getBar(calendar) + 1))
                    {
                        nextTime = dataset.getTime().get(dataset.getBar(calendar) + 1);
                    }
                }               
            }
            if(nextTime != null) {calendar.setTimeInMillis(nextTime.longValue());}
        }
        }
        else
        {
                // In strategy mode the clock jumps straight to the data source's end date. An
                // invalid strategy shows an error and returns before any chart or order is
                // touched.
                strategy = AppContext.getDataSource().isStrategyValid();
                if(strategy)
                {
                    calendar.setTimeInMillis(AppContext.getDataSource().getEndCalendar().getTimeInMillis());
                }
                else
                {
                    AppContext.getMainFrame().showError(strings[6], strings[5]);
                    return;
                }
        }
        
        List<ChartPanel2> charts = AppContext.getMainFrame().getChartPanels();
        Dataset dataset = null;
        
        //1. Update all charts with the current bar's data
        for(ChartPanel2 chartPanel : charts) 
        {
            // Only charts backed by an original dataset get the bar at the new calendar time fed
            // through updateBar, but every chart is still moved to its next bar.
            dataset = chartPanel.getDataset().getOriginalDataset();
            if(dataset != null) 
            {
                int lastBar = chartPanel.getDataset().getOriginalDataset().getBar(calendar);
                Dataset original = chartPanel.getDataset().getOriginalDataset();
                updateBar(chartPanel.getDataset(), original.getOpen().get(lastBar), 
                    original.getHigh().get(lastBar), original.getLow().get(lastBar), original.getClose().get(lastBar), 
                    original.getVolume().get(lastBar), original.getTime().get(lastBar));
            }
            chartPanel.moveToNextBar();
            dataset = chartPanel.getDataset();
            // The view and range are updated only when the series has items.
            if(dataset.getSeries().getItemCount() > 0)
            {
                chartPanel.getView().update(chartPanel.getDataset());
                dataset = chartPanel.getDataset();
                dataset.getStockChart().autoAdjustRange();
            }
        }
        
        Position2 position;
            
        Iterator positionIterator = getPositions().iterator();

        //2. Iterate through open positions and extend their accumulator lines.
        while(positionIterator.hasNext())
        {
            position = (Position2)positionIterator.next();
            
            // Only accumulators whose index is 4 are extended; clearPosition nulls the accumulator
            // so that position is skipped here.
            if(position.getAccumulator() == null) { continue; }
            if(!(position.getAccumulator() instanceof Accumulator)) { continue; }
            Accumulator accumulator = position.getAccumulator();
            
            int index = accumulator.getIndex();
            if(index != 4) { continue; }
            index = barIndexOf(position.getDataset());
            
            XYDataItem item = (XYDataItem)position.getDataset().getStockChart().getDrawSeries().getItems().get(0);
            
            // Extends the line from its first point by step per bar: an anchor at bar 10 with y
            // 50, current bar 12 and step 0.5 give (12 - 10 + 1) * 0.5 + 50 = 51.5.
            nextValue = (index - getBarIndex(position, item) + 1) * accumulator.getStep() + item.getY().doubleValue();
            
            org.jfree.data.time.Millisecond millisecond = new org.jfree.data.time.Millisecond(getCalendar().getTime());            
            position.getDataset().getStockChart().getDrawSeries().add(millisecond.getFirstMillisecond(), nextValue);
        }

        //3. Call out to Ledger to handle this day's orders and exits.
        performanceTracker.advanceDay(calendar);
        secondTracker.advanceDay(calendar);
        thirdTracker.advanceDay(calendar);
        // The three trackers advance first; the simulator then processes orders, checks exits and
        // finally updates cash, all at the new calendar time.
        portfolio.processOrders(calendar);
        portfolio.checkExits(calendar);
        portfolio.updateCash(calendar);

        //4. Update status panel
        statusPanel.getDateLabel().setText(dateFormat.format(calendar.getTime()));
        statusPanel.getValueLabel().setText(currencyFormat.format(portfolio.totalLongValue(calendar)));
        statusPanel.getEquityLabel().setText(currencyFormat.format(portfolio.getEquity()));

        //
        // When the month changes, the performance trackers are updated.
        //
        if(calendar.get(Calendar.MONTH) == lastMonth)
        {
            return;
        }
        // The first refresh only records the month and the trackers' last values. Later month
        // changes append the return for the month just ended, passed as lastMonth, then record the
        // new month. January (0) on the first call sets lastMonth to 0; a February call then
        // appends for month 0 and sets lastMonth to 1.
        if(lastMonth == -1)
        {
            lastMonth = calendar.get(Calendar.MONTH);
            performanceTracker.updateLastValue(calendar);
            secondTracker.updateLastValue(calendar);
            thirdTracker.updateLastValue(calendar);
            return;
        }
        performanceTracker.appendDailyReturn(getPortfolio(), calendar, lastMonth);
        secondTracker.appendDailyReturn(getPortfolio(), calendar, lastMonth);
        thirdTracker.appendDailyReturn(getPortfolio(), calendar, lastMonth);
        lastMonth = calendar.get(Calendar.MONTH);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public GroupDataset getPojoGroup2() {
        return pojoGroup;
    }

    public void setPojoGroup(GroupDataset pojoGroup) {
        this.pojoGroup = pojoGroup;
    }

    /**
     * Strategy type 2 always uses the dataset's last bar; any other type uses the bar at the
     * simulation clock.
     */
    public int barIndexOf(Dataset dataset)
    {
        long strategyType = settings.getType();
        return strategyType == 2 ? dataset.getTime().size() - 1 : dataset.getBar(calendar);
    }

    public final TradeSimulator getPortfolio() {
        return portfolio;
    }

    public void setPortfolio(TradeSimulator portfolio) {
        this.portfolio = portfolio;
    }

    /**
     * Returns the first open position with the symbol, or null if none matches.
     */
    Position2 findPosition(String symbol) 
    {
        for(Position2 position : portfolio.getOpenPositions()) 
        {
            if(position.getDataset().getSymbol().equals(symbol)) 
            {
                return position;
            }
        }
        return null;
    }

    public PortfolioPanel getPanel() {
        return portfolioPanel;
    }

    public void setPanel(PortfolioPanel portfolioPanel) {
        this.portfolioPanel = portfolioPanel;
    }

    public boolean isReady() {
        return ready;
    }
 
    /**
     * Prices a default order. The target margin is the total long value split over the preferred
     * number of positions, capped by equity, then divided by the close at the current bar and
     * truncated to whole shares. A value of 100,000 over 5 positions gives 20,000, equity of
     * 15,000 caps it to 15,000, and a close of 40 gives 375 shares.
     */
    public void openOrderDialog(Dataset dataset) 
    {
        dataset.setCursor(Cursor.DEFAULT_CURSOR);
            // From the fifth counted attempt on, a failed or trial license shows the register
            // dialog, but the order dialog below still opens.
            if(attempts >= 5)
            {
                LicenseChecker licenseChecker = new LicenseChecker();
                boolean checked = licenseChecker.checkLicense();
                boolean isTrial = LicenseChecker.isTrial();
                
                if(!checked || isTrial)
                {
                    AppContext.getMainFrame().showRegisterDialog();
                }
            }

                        JDialog orderDialog = new JDialog(AppContext.getMainFrame());
                        orderDialog.setTitle(strings[0]);
                        JXHeader header = new JXHeader();
                        header.setTitle(strings[3]);
                        header.setDescription(dataset.getSymbol() + strings[2] + dataset.getCompanyName());
                        orderDialog.add(header, strings[4]);
                        orderDialog.getContentPane().add(header, strings[4]);

                        OrderModel orderModel = new OrderModel();

                        double tgtMargin = MathOps.divide(portfolio.totalLongValue(calendar), getSettings().getPreferredNumberOfPositions().longValue());
                        
                    if(portfolio.getEquity() < tgtMargin)
                    {
                        tgtMargin = portfolio.getEquity();
                    }
                        double sharecount = MathOps.divide(tgtMargin, dataset.getClose().get(barIndexOf(dataset)));

                        orderModel.setAmount((long)sharecount);
                        orderModel.setLimit(0d);

                        OrderPanel orderPanel = new OrderPanel(orderModel, PortfolioController.this, dataset);

                        orderDialog.getContentPane().add(orderPanel, strings[1]);

                        orderDialog.setModal(true);
                        orderDialog.pack();
                        orderDialog.setLocationRelativeTo(null);
                        // The dialog is modal, so setVisible blocks until it closes and the labels
                        // below reflect the order just placed.
                        orderDialog.setVisible(true);

                        //Update status panel after order dialog closes (value of positions, equity)
                        statusPanel.getValueLabel().setText(currencyFormat.format(portfolio.totalLongValue(calendar)));
                        statusPanel.getEquityLabel().setText(currencyFormat.format(portfolio.getEquity()));
    }

    

    
    /**
     * Uses the same sizing as openOrderDialog, but the panel is built for an existing position and
     * no license check runs; the dialog takes its preferred size instead of being packed.
     */
    public void openPositionDialog(Position2 position) 
    {
        Dataset dataset = position.getDataset();
        dataset.setCursor(Cursor.DEFAULT_CURSOR);
        
        JDialog orderDialog = new JDialog(AppContext.getMainFrame());
        orderDialog.setTitle(strings[0]);
        JXHeader header = new JXHeader();
        header.setTitle(strings[3]);
        header.setDescription(dataset.getSymbol() + strings[2] + dataset.getCompanyName());
        orderDialog.add(header, strings[4]);

        OrderModel orderModel = new OrderModel();

        double tgtMargin = MathOps.divide(portfolio.totalLongValue(calendar), getSettings().getPreferredNumberOfPositions().longValue());
                        
        if(portfolio.getEquity() < tgtMargin)
        {
            tgtMargin = portfolio.getEquity();
        }
        double sharecount = MathOps.divide(tgtMargin, dataset.getClose().get(barIndexOf(dataset)));

        orderModel.setAmount((long)sharecount);
        orderModel.setLimit(0d);

        OrderPanel orderPanel = new OrderPanel(orderModel, PortfolioController.this, position);

        orderDialog.add(orderPanel);

        orderDialog.setModal(true);
        orderDialog.setSize(orderDialog.getPreferredSize());
        orderDialog.setLocationRelativeTo(null);
        orderDialog.setVisible(true);

        //Update status panel after order dialog closes (value of positions, equity)
        statusPanel.getValueLabel().setText(currencyFormat.format(portfolio.totalLongValue(calendar)));
        statusPanel.getEquityLabel().setText(currencyFormat.format(portfolio.getEquity()));
    }

    /**
     * Opens a stop dialog for the dataset together with the position currently selected in the
     * position table, with the stop limit starting at 0.
     */
    public void openStopDialog(Dataset dataset) 
    {
        dataset.setCursor(Cursor.DEFAULT_CURSOR);
        
        JDialog orderDialog = new JDialog(AppContext.getMainFrame());
        orderDialog.setTitle(strings[7]);
        JXHeader header = new JXHeader();
        header.setTitle(strings[8]);
        header.setDescription(dataset.getSymbol() + strings[2] + dataset.getCompanyName());
        orderDialog.add(header, strings[4]);

        StopSettings stopModel = new StopSettings();
        
        stopModel.setStopLimit(0d);

        StopOrderPanel orderPanel = new StopOrderPanel(
                stopModel, PortfolioController.this, portfolioPanel.getPositionTable().getSelectedPosition(), dataset);

        orderDialog.add(orderPanel);

        orderDialog.setModal(true);
        orderDialog.setSize(orderDialog.getPreferredSize());
        orderDialog.setLocationRelativeTo(null);
        orderDialog.setVisible(true);

        //Update status panel after order dialog closes (value of positions, equity)
        statusPanel.getValueLabel().setText(currencyFormat.format(portfolio.totalLongValue(calendar)));
        statusPanel.getEquityLabel().setText(currencyFormat.format(portfolio.getEquity()));
    }

    /**
     * Works like openStopDialog but for a given position, without reading the table selection.
     */
    public void openStopForPosition(Position2 position) {
        Dataset dataset = position.getDataset();
        dataset.setCursor(Cursor.DEFAULT_CURSOR);
        
        JDialog orderDialog = new JDialog(AppContext.getMainFrame());
        orderDialog.setTitle(strings[7]);
        JXHeader header = new JXHeader();
        header.setTitle(strings[8]);
        header.setDescription(dataset.getSymbol() + strings[2] + dataset.getCompanyName());
        orderDialog.add(header, strings[4]);

        StopSettings stopModel = new StopSettings();
        
        stopModel.setStopLimit(0d);

        StopOrderPanel orderPanel = new StopOrderPanel(
                stopModel, PortfolioController.this, position);

        orderDialog.add(orderPanel);

        orderDialog.setModal(true);
        orderDialog.setSize(orderDialog.getPreferredSize());
        orderDialog.setLocationRelativeTo(null);
        orderDialog.setVisible(true);

        //Update status panel after order dialog closes (value of positions, equity)
        statusPanel.getValueLabel().setText(currencyFormat.format(portfolio.totalLongValue(calendar)));
        statusPanel.getEquityLabel().setText(currencyFormat.format(portfolio.getEquity()));
    }

    /**
     * Removes the position from the list that getOpenPositions returns.
     */
    void removePosition(Position2 position) {
        getPositions().remove(position);
    }

    /**
     * With no accumulator, refresh stops extending a line for this position.
     */
    void clearPosition(Position2 position) {
        position.setAccumulator(null);
    }

    void reopenStop(Position2 position) {
        openStopForPosition(position);
    }

    public Settings getSettings() 
    {
        return settings;
    }

    public void setSettings(Settings settings) 
    {
        this.settings = settings;
    }

    void incrementAttempts() {
        attempts++;
    }

    /**
     * Returns the same settings object as getSettings.
     */
    public Settings getAccountSettings() {
        return settings;
    }

    StatusPanel getStatusPanel() {
        return statusPanel;
    }

    // Accessors in the form the helper tasks and listeners of this package use.

    static Settings getSettings(PortfolioController controller) {
        return controller.settings;
    }

    static void setSettings(PortfolioController controller, Settings settings) {
        controller.settings = settings;
    }

    static SettingsPanel getPanel(PortfolioController controller) {
        return controller.settingsPanel;
    }

    static void setPanel(PortfolioController controller, SettingsPanel panel) {
        controller.settingsPanel = panel;
    }

    static Calendar getCalendar(PortfolioController controller) {
        return controller.calendar;
    }

    static List<Position2> getPositions(PortfolioController controller) {
        // the chart update is queued before reload() has built the portfolio
        return controller.portfolio == null ? new ArrayListModel<Position2>() : controller.getPositions();
    }

    /** Whether paper trading is on, for the chart update: true until the controller is discarded. */
    static boolean refresh(PortfolioController controller) {
        // ready is set only when the settings dialog is cancelled or the load-error branch runs,
        // so this returns true for a controller that reloaded successfully.
        return !controller.ready;
    }

    /**
     * Dialog titles, header texts, layout constraints passed to add, and error texts, indexed 0 to
     * 8 and used by the dialogs and refresh.
     */
    private static final String[] strings;;
    // Decodes the dialog strings.
    static 
    {
        // Fills s one entry per pass. i starts at -1, so the default case stores s[0]; each later
        // case stores the next index and resets t, and case 7 stores s[8] and leaves the loop.
        // Each pass XORs the characters with a key that repeats every five positions.
        String[] s = new String[9];
        String t = "";
        int i = -1;
        main:while(true)
        {
            char[] c = t.toCharArray();
            for(int r = 0; r < c.length; r++)
            {
                switch(r % 5)
                {
                    case 0: c[r] ^= 8; break;
                    case 1: c[r] ^= 88; break;
                    case 2: c[r] ^= 55; break;
                    case 3: c[r] ^= 100; break;
                    default: c[r] ^= 86; break;
                }
            }
            switch(i)
            {
                case 0: s[1] = new String(c).intern(); t = ""; i = 1; continue main;
                case 1: s[2] = new String(c).intern(); t = ""; i = 2; continue main;
                case 2: s[3] = new String(c).intern(); t = ""; i = 3; continue main;
                case 3: s[4] = new String(c).intern(); t = ""; i = 4; continue main;
                case 4: s[5] = new String(c).intern(); t = ""; i = 5; continue main;
                case 5: s[6] = new String(c).intern(); t = ""; i = 6; continue main;
                case 6: s[7] = new String(c).intern(); t = ""; i = 7; continue main;
                case 7: s[8] = new String(c).intern(); break;
                default: s[0] = new String(c).intern(); t = ""; i = 0; continue main;
            }
            break;
        }
        strings = s;
    }
}
