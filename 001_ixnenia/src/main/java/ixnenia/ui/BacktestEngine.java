/*
 * Runs a bar-by-bar trading backtest over a group of datasets and turns the simulated account into
 * an equity chart. loadData fills the dataset list and picks a reference dataset whose bar times
 * drive the clock. runBacktest builds a TradeSimulator, steps one shared Calendar through those
 * bars, calls the subclass hooks, rolls three tax ledgers at month and year boundaries and samples
 * equity into candles. The open and close helpers turn per-dataset signal lists into positions on
 * a simulator. runCycle repeats runBacktest over the combinations of values registered through
 * trackValue, and the running flag switches both trackValue and the reporting at the end of
 * runBacktest between single and repeated runs.
 */
package ixnenia.ui;

import com.jgoodies.common.collect.ArrayListModel;
import com.sosnoski.util.array.DoubleArray;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jfree.data.time.Millisecond;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.DatasetCache;
import ixnenia.ErrorReporter;
import ixnenia.Main;
import ixnenia.MathOps;
import ixnenia.core.Dataset;
import ixnenia.errors.RunFailure;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.feed.DataSource;
import ixnenia.jfreechart.MutableOHLCSeries;
import ixnenia.licensing.LicenseChecker;
import ixnenia.model.Accumulator;
import ixnenia.model.Position2;
import ixnenia.model.TradeSimulator;
import ixnenia.performance.PerformanceTracker;
import ixnenia.performance.QuoteTooltipBuilder;
import ixnenia.performance.TitleModel;
import ixnenia.util.DataSummary;

/**
 * Subclasses supply the indicator update, the pre-loop finish hook, position sizing, describe,
 * initialize and onEvent; the bar loop, tax rolling and position bookkeeping live here.
 */
public abstract class BacktestEngine {
	
	/**
	 * Replaced by a new simulator on each runBacktest; settleOrders and the tax steps use this
	 * field, while the open and close helpers act on the simulator passed to them.
	 */
	private TradeSimulator portfolio;
	protected AccountSettings strategyConfig;
	private MainController owner;
	/**
	 * The static strings table is filled by the static initializer at the end of the class, which
	 * completes before any instance field initializer runs, so indexing it here works.
	 */
	private NumberFormat priceFormat = new DecimalFormat(strings[21]);
	private DateFormat dateFormat = new SimpleDateFormat(strings[20]);
	private RunFailure lastError;
	/**
	 * Reference dataset: its bar times drive the backtest clock, and after loadData picks it, it
	 * is the one holding the stock list.
	 */
	protected Dataset dataset;
	/**
	 * Rebuilt on each runBacktest; holds equity candles, one per seven sampled bars plus a final
	 * partial one.
	 */
	protected Dataset chartDataset;
	/**
	 * Traded universe; sortDatasets reorders it in place, which sets the order in which the open
	 * helpers look for entries.
	 */
	protected List<Dataset> datasets = new ArrayList<Dataset>();
	/**
	 * Three ledgers read from the simulator; every per-bar, month and year step in runBacktest is
	 * applied to all three alike.
	 */
	protected PerformanceTracker primaryTaxLedger;
	protected PerformanceTracker secondaryTaxLedger;
	protected PerformanceTracker tertiaryTaxLedger;
	protected Date fromDate;
	protected Date toDate;
	/**
	 * Set when the trial limit is hit in runCycle; once set, each recursion level returns without
	 * running further backtests.
	 */
	private boolean abortRequested;
	/**
	 * Set by runCycle; while true, trackValue registers and hands back tracked values, and
	 * runBacktest writes its result to the trade table instead of showing a chart.
	 */
	protected boolean running;
	/**
	 * Starts true so the first cycle-mode run posts no ModelRefreshTask; every later one does.
	 */
	private boolean needsRefresh = true;
	/**
	 * Values a strategy may vary, keyed by name; runCycle reaches them by position in the map's
	 * iteration order, which stays the same while no new name is added.
	 */
	private Map<String, PriceRecord> trackedValues = new HashMap<>();
	
	public BacktestEngine() {}
	
	/**
	 * The owner is the monitor runCycle notifies when a level of the search ends.
	 */
	public BacktestEngine(MainController owner) {
		super();
		this.owner = owner;
	}

	public abstract void initialize();
	
	/**
	 * Sorts in place with a ScoreComparator for the given date; runBacktest calls it on every bar
	 * when the reference dataset has a score.
	 */
	public void sortDatasets(final Calendar date) {
        Collections.sort(datasets, new ScoreComparator(this, date));
    }
	
    /**
     * Reuses the per-group cache only on a full run. On an empty load it returns with dataset
     * unchanged and the cache untouched, so callers must check the list and the reference.
     */
    public void loadData(DataSource ds, boolean fullRun) {
        Dataset cached = DatasetCache.get(strategyConfig.getPojoGroup().getName());
        // A cache hit counts only if the cached reference still carries a non-empty stock list;
        // otherwise the group is loaded again.
        if( fullRun && cached != null ) {
            dataset = cached;
            datasets = dataset.getStockList();
            if( datasets != null && datasets.size() > 0 ) {
                return;
            }
        }
        if( datasets != null ) System.out.println(strings[25] + datasets.size());
        System.out.println(strings[26] + Runtime.getRuntime().totalMemory());
        System.out.println(strings[24]);
        DataSummary summary = new DataSummary().start();
        ixnenia.browser.DatasetCache loader = new ixnenia.browser.DatasetCache();
        loader.loadStockDatasets(ds, strategyConfig.getPojoGroup(), null);
        datasets = loader.getDatasetsFor(strategyConfig.getPojoGroup());
        if( datasets.isEmpty() ) {
        	return;
        }
        // With a composite set, the parent of the first dataset becomes the reference.
        if( strategyConfig.getPojoGroup().getComposite() != null && !strategyConfig.getPojoGroup().getComposite().equals("") ) {
            dataset = datasets.get(0).getParent();
        }
        // Skipped when a reference is already set, whether from the composite or from an earlier
        // load.
        if( dataset == null ) {
            // the dataset with the most bars becomes the reference
            int size = 0;
            for( Dataset candidate : datasets ) {
                // Strict comparison, so of equal bar counts the first one wins. The stock list
                // moves so that only the current largest holds it; for sizes 200, 500, 500 the
                // list ends on the second dataset.
                if( candidate.getTime().size() > size ) {
                    if( dataset != null ) {
                        dataset.setStockList(null);
                    }
                    dataset = candidate;
                    dataset.setStockList(datasets);
                    size = candidate.getTime().size();
                }
            }
        }
        // Cached under the group name, so the next full run returns early at the cache check.
        DatasetCache.put(strategyConfig.getPojoGroup().getName(), dataset);
        System.out.println(strings[23]  + summary.elapsed() + strings[22]);
        System.out.println(strings[26] + Runtime.getRuntime().totalMemory());
    }
	
	/**
	 * Longs are valued through updatePosition with its flag set and shorts through closeShort; a
	 * position in neither state is moved with no call on the simulator.
	 */
	public void settleOrders(Calendar runDate) { 
		// every remaining position is moved to the closed list
		for( Iterator<Position2> it = portfolio.getOpenPositions().iterator(); it.hasNext(); ) {
			Position2 position = it.next();
			if( position.getState() == Position2.LONG ) {
				portfolio.updatePosition(position, runDate, true);
			} else if ( position.getState() == Position2.SHORT ) {
				portfolio.closeShort(position, runDate);
			}
			// Removal goes through the iterator so the open list can shrink while it is walked.
			it.remove();
			portfolio.getClosedPositions().add(position);
		}
	}
	
	public abstract void onEvent(final ChartPanel2 chart);
	
	/**
	 * Works by nesting: the call at cyclePos walks one record's range and, for each value,
	 * recurses into the next record, so the deepest call runs one backtest per combination; two
	 * records with three and two values give six backtests. Only the call at position 0 resets the
	 * model and makes the first run that collects values, so callers start there.
	 */
	public void runCycle(final DataSource ds, final int cyclePos, boolean fullRun) {
		try {
			// Local to each call, so the limit counts only the backtests of this call's loop; with
			// 15 values in the deepest record, a trial stops at the tenth.
			int backtestCount = 1;
			running = true;
	        if( cyclePos == 0 ) {
	            // Waits for the model reset on the Swing event thread, then runs once so any
	            // trackValue calls made during that run fill trackedValues.
	            SwingUtilities.invokeAndWait(new ResetModelTask(this));
	            runBacktest(ds, fullRun);
	        }
	        // No value was registered, so there is nothing to vary.
	        if( trackedValues.values().isEmpty() ) {
	        	AppContext.getMain().showWarning(strings[19], strings[18]);
	        	return;
	        }
	        // The record is chosen by position in the HashMap's iteration order.
	        PriceRecord record = (PriceRecord)trackedValues.values().toArray()[cyclePos];
	        double high = record.getHigh();
	        // Walks from the record's high up to and including its open in step increments; high
	        // 5, open 10 and step 1 give 5, 6, 7, 8, 9, 10. Each value goes into last, which
	        // trackValue returns to the strategy.
	        while( high <= record.getOpen() ) {
	        	record.setLast(high);
	        	// More records remain: each value here is combined with every value of the later
	        	// records.
	        	if( trackedValues.values().size() > cyclePos + 1 ) {
		        	runCycle(ds, cyclePos + 1, fullRun);
		        	if( abortRequested ) return;
	        	} else {
		        	runBacktest(ds, fullRun);
		        	// Checked after each deepest backtest; in trial or unlicensed mode the tenth
		        	// one from this loop compares 10 (post-increment), shows the counter warning
		        	// and stops the whole search.
		        	boolean licensed = new LicenseChecker().checkLicense();
		        	if( LicenseChecker.isTrial() || !licensed ) {
		        		if( backtestCount++ == 10 ) {
		        			AppContext.getMain().showCounterWarning();
		        			abortRequested = true;
		        		}
			        }
		        	if( abortRequested ) return;
	        	}
	        	high = MathOps.add(high, record.getStep());
	        }
	        // Wakes threads waiting on the owner's monitor; reached at every recursion level that
	        // ends without an abort.
	        synchronized(owner) { owner.notifyAll(); }
        } catch(Throwable t) {
            // Any throwable, errors included, is reported and ends this level.
            ErrorReporter.reportException(t);
        }
    }
	
	/**
	 * Ensures data, builds a fresh simulator from the settings, steps a shared calendar through
	 * the reference bars, and afterwards stops (full run), shows the equity chart (single run), or
	 * writes the tracked values (cycle run).
	 */
	public void runBacktest(final DataSource ds, boolean fullRun) {
        try {
        	AppContext.track(this);
            Date date = null;
            Calendar runStart, runEnd;
            int month = -1, year = -1, firstYear = -1;
            // Data is loaded only when the list is empty; later runs reuse the list and reference
            // from the previous one.
            if( datasets.isEmpty() ) {
            	System.out.println(strings[10] + ds.getName());
                loadData(ds, true);
	            int datasetCount = datasets.size();
	            // Returns when more than ten datasets are loaded and confirmLargeRun answers true.
	            if( datasetCount > 10 && AppContext.getMain().confirmLargeRun() ) {
	                return;
	            }
	            if( !fullRun ) {
		            // Counts datasets without close prices; once the count passes a twentieth of
		            // the list (integer division), the user is asked to refresh. With 100 datasets
		            // five empty ones pass and the sixth asks; below 20 datasets the first empty
		            // one asks.
		            int notDownloaded = 0;
		            for( Dataset stock : datasets ) {
		                if( stock.getClose().size() == 0 ) notDownloaded++;
		                if( notDownloaded <= datasets.size() / 20 ) {
		                	continue;
		                }
		                // Cancel leaves the run; OK refreshes every dataset, reloads the group,
		                // rereads the list through loadData and ends the scan.
		                if( !AppContext.getMain().showOkCancelQuestion(strings[2], strings[5]) ) {
		                	return;
		                }
		                for( Dataset stale : datasets ) {
		                    DatasetCache.refresh(ds, stale, strategyConfig.getPojoGroup().getInterval());
		                }
		                ixnenia.browser.DatasetCache loader = new ixnenia.browser.DatasetCache();
	                    AppContext.getMain().prepareGroup(strategyConfig.getPojoGroup());
	                    loader.loadStockDatasets(ds, strategyConfig.getPojoGroup(), strategyConfig.getPojoGroup().getInterval());
	                    loadData( ds, false );
	                    break;
		            }
		            // Runs whether or not a refresh happened, waiting for the Swing event thread.
		            SwingUtilities.invokeAndWait(new SetTextTask(this));
	            }
	            // This check and the next stop with the same message when there is no reference or
	            // it has no bars.
	            if( dataset == null ) {
	            	AppContext.getMain().showError(strings[8], strings[9]);
	            	return;
	            }
	            if( dataset.getTime().size() == 0 ) {
	            	AppContext.getMain().showError(strings[8], strings[9]);
	                return;
	            }
            }

            // A configured start before the first bar is moved forward to it, and the change is
            // written back to the settings.
            date = new Date((long)dataset.getTime().get(0));
            if( date.after(strategyConfig.getBacktestFromDate()) ) {
                strategyConfig.setBacktestFromDate(date);
            }
            // A new simulator is built for each run and the three ledgers are read from it.
            setPortfolio(new TradeSimulator(strategyConfig, ds, dataset,
            		strategyConfig.getAccountSize(),
            		strategyConfig.getBacktestFromDate(),
            		strategyConfig.getBacktestToDate()));
            getPortfolio().setActive(true);
            primaryTaxLedger = getPortfolio().getLedger();
            secondaryTaxLedger = getPortfolio().getSecondLedger();
            tertiaryTaxLedger = getPortfolio().getThirdLedger();
            // Only a first interactive run prepares the UI text and wires PlotDelegate to the
            // primary ledger; full runs and cycle runs skip it.
            if( !fullRun ) {
	            if( !running ) {
	            	SwingUtilities.invokeAndWait(new SetTextTask2(this));
		            primaryTaxLedger.addListDataListener(new PlotDelegate(this));
	            }
            }
            // Subclass hook, called once after the simulator exists and before the calendars are
            // set up and the bar loop starts.
            finish();
            
            runStart = new GregorianCalendar();
            runStart.setTimeInMillis(strategyConfig.getBacktestFromDate().getTime());
            // Millisecond is cleared; a missing end date becomes now and is stored in the
            // settings, and runEnd moves to 23:59 of its day so that day's bars fall inside the
            // range.
            runStart.set(Calendar.MILLISECOND, 0);
            runEnd = new GregorianCalendar();
            if( strategyConfig.getBacktestToDate() == null ) {
                strategyConfig.setBacktestToDate(new Date());
            }
            runEnd.setTimeInMillis(strategyConfig.getBacktestToDate().getTime());
            runEnd.set(Calendar.HOUR_OF_DAY, 23);
            runEnd.set(Calendar.MINUTE, 59);
            runEnd.set(Calendar.MILLISECOND, 0);
            
            DataSummary summary = new DataSummary().start();
            
            // Equity candles go into a separate dataset labelled with strings[1] and the group's
            // interval label, later passed to showResult.
            chartDataset = new Dataset();
            MutableOHLCSeries series = new MutableOHLCSeries(strings[1]);
            
            chartDataset.setSymbol(strings[1]);
            chartDataset.setSeries(series);
            chartDataset.setInterval(strategyConfig.getPojoGroup().getIntervalLabel());
            // Per-bar samples of equity and exposure, flushed into one candle every seven bars.
            DoubleArray equities = new DoubleArray();
            DoubleArray exposures = new DoubleArray();
            Date startDate = new Date((long)dataset.getTime().get(0));
            Date endDate = new Date((long)dataset.getTime().get(dataset.getTime().size() - 1));
            
            int firstBar = 0, lastBar = 0;

            // Clamps the start to the data: before the first bar it snaps to that bar, after the
            // last bar the run stops with an error.
            if( runStart.getTime().before(startDate) ) {
            	runStart.setTimeInMillis(startDate.getTime());
            	firstBar = dataset.getBar(runStart);
            } else if( runStart.getTime().after(endDate) ) {
            	AppContext.getMain().showError(strings[3], strings[4]);
                return;
            } else {
            	firstBar = dataset.getBar(runStart);
            }
            // Moves forward a minute at a time until getBar finds a bar; the end search below
            // moves backward the same way.
            while( firstBar == -1 ) {
            	runStart.add(Calendar.MINUTE, 1);
            	firstBar = dataset.getBar(runStart);
            }
            if( runEnd.getTime().after(endDate) ) {
            	runEnd.setTimeInMillis(endDate.getTime());
            }
            lastBar = dataset.getBar(runEnd);
            while( lastBar == -1 ) {
            	runEnd.add(Calendar.MINUTE, -1);
            	lastBar = dataset.getBar(runEnd);
            }
            
            dataset.setCursor(0);
            // runDate is the run's only clock and is changed in place; the listener below holds
            // this same object, so it always sees the current date.
            Calendar runDate = new GregorianCalendar();
            runDate.setTimeInMillis(runStart.getTimeInMillis());

            ((ArrayListModel<?>) portfolio.getClosedPositions()).addListDataListener(new DateIntervalListener(this, runDate));
            
            while(true) {
                // With a score present, the list is re-sorted on every bar before indicators run,
                // so entries are scanned in score order.
                if( dataset.getScore() != null ) {
                    sortDatasets(runDate);
                }
                // Per bar, the subclass indicator update comes first, then all three ledgers
                // advance to the same date.
                updateIndicators(getPortfolio(), runDate);
                primaryTaxLedger.advanceDay(runDate);
                secondaryTaxLedger.advanceDay(runDate);
                tertiaryTaxLedger.advanceDay(runDate);
                int bar;
                // Advances in whole interval steps until the reference dataset has a bar at
                // runDate; date then takes that bar's time.
                while( (bar = dataset.getBarFast(runDate, false)) == -1 ) {
                	runDate.add(Calendar.SECOND, dataset.getInterval().getSeconds());
                }
                date = new Date((long)dataset.getTime().get(bar));
                Calendar newDay = new GregorianCalendar();
                newDay.setTime(date);
                // Month change. The first bar only sets month and the last prices; later changes
                // first append the return of the month that just ended, since month still holds
                // the old value at that call.
                if( newDay.get(Calendar.MONTH) != month ) {
                    if( month == -1 ) {
                        month = newDay.get(Calendar.MONTH);
                        primaryTaxLedger.updateLastPrices(runDate);
                        secondaryTaxLedger.updateLastPrices(runDate);
                        tertiaryTaxLedger.updateLastPrices(runDate);
                    } else {
                        primaryTaxLedger.appendDailyReturn(getPortfolio(), runDate, month);
                        secondaryTaxLedger.appendDailyReturn(getPortfolio(), runDate, month);
                        tertiaryTaxLedger.appendDailyReturn(getPortfolio(), runDate, month);
                        month = newDay.get(Calendar.MONTH);
                        // taxes are settled only once the first year is over
                        if( firstYear != -1 && firstYear != year ) {
                            // Calendar months run 0 to 11, so month + 1 matches the 1-based
                            // reinvest month; reinvest month 3 fires on index 2, otherwise January
                            // pays. Because year is updated only after this block, with first year
                            // Y the January starting Y+1 still sees year equal to Y and is
                            // skipped; the January starting Y+2 is the first that pays or
                            // reinvests.
                            if( strategyConfig.isEnableShortTermTax() && strategyConfig.isRememberShortTermLoss()
                                    && strategyConfig.getReInvestMonth().getMonthNumber() == month + 1 ) {
                                portfolio.reinvestShortTermLoss(primaryTaxLedger, newDay);
                                portfolio.reinvestShortTermLoss(secondaryTaxLedger, newDay);
                                portfolio.reinvestShortTermLoss(tertiaryTaxLedger, newDay);
                            } else if( month == 0 ) {
                                portfolio.payShortTermTax(primaryTaxLedger, newDay);
                                portfolio.payShortTermTax(secondaryTaxLedger, newDay);
                                portfolio.payShortTermTax(tertiaryTaxLedger, newDay);
                            }
                            // Same choice for long-term figures: reinvest in the reinvest month,
                            // otherwise pay in January.
                            if( strategyConfig.isEnableLongTermTax() && strategyConfig.isRememberLongTermLoss()
                                    && strategyConfig.getReInvestMonth().getMonthNumber() == month + 1 ) {
                                portfolio.reinvestLongTermLoss(primaryTaxLedger, newDay);
                                portfolio.reinvestLongTermLoss(secondaryTaxLedger, newDay);
                                portfolio.reinvestLongTermLoss(tertiaryTaxLedger, newDay);
                            } else if( month == 0 ) {
                                portfolio.payLongTermTax(primaryTaxLedger, newDay);
                                portfolio.payLongTermTax(secondaryTaxLedger, newDay);
                                portfolio.payLongTermTax(tertiaryTaxLedger, newDay);
                            }
                        }
                    }
                }
                // Year change. The first bar records the first year and the last value; each later
                // change rolls the loss windows, carries the year's totals and records the price
                // change of the year that ended, then updates year.
                if( newDay.get(Calendar.YEAR) != year ) {
                    if( year == -1 ) {
                        year = newDay.get(Calendar.YEAR);
                        firstYear = year;
                        primaryTaxLedger.updateLastValue(runDate);
                        secondaryTaxLedger.updateLastValue(runDate);
                        tertiaryTaxLedger.updateLastValue(runDate);
                    } else {
	                    // Short-term window on the gain series, sized by the primary ledger and
	                    // applied to all three. Limited: at the configured count the oldest entry
	                    // is dropped and a zero appended, so count 3 turns [a, b, c] into [b, c,
	                    // 0]. Unlimited: two entries are kept and [a, b] becomes [a+b, 0].
	                    // Otherwise a zero is appended for the new year.
	                    if ( this.strategyConfig.isEnableShortTermTax() ) {
		                    if( strategyConfig.isRememberShortTermLoss() ) {
		                    	if ( !strategyConfig.isRememberShortTermLossUnlimited() && 
		                    		strategyConfig.getShortTermRemeberLoss() == primaryTaxLedger.getGainSeries().size() ) {
		                    		primaryTaxLedger.getGainSeries().remove(0);
		                    		secondaryTaxLedger.getGainSeries().remove(0);
		                    		tertiaryTaxLedger.getGainSeries().remove(0);
		                    		primaryTaxLedger.getGainSeries().add(0.0d);
		                    		secondaryTaxLedger.getGainSeries().add(0.0d);
		                    		tertiaryTaxLedger.getGainSeries().add(0.0d);
		                    	} else if ( strategyConfig.isRememberShortTermLossUnlimited() ) {
		                    		if( primaryTaxLedger.getGainSeries().size() == 2 ) {
			                            primaryTaxLedger.getGainSeries().set(0, MathOps.add(primaryTaxLedger.getGainSeries().get(0), primaryTaxLedger.getGainSeries().get(1)));
			                            secondaryTaxLedger.getGainSeries().set(0, MathOps.add(secondaryTaxLedger.getGainSeries().get(0), secondaryTaxLedger.getGainSeries().get(1)));
			                            tertiaryTaxLedger.getGainSeries().set(0, MathOps.add(tertiaryTaxLedger.getGainSeries().get(0), tertiaryTaxLedger.getGainSeries().get(1)));
			                            primaryTaxLedger.getGainSeries().set(1, 0.0d);
			                            secondaryTaxLedger.getGainSeries().set(1, 0.0d);
			                            tertiaryTaxLedger.getGainSeries().set(1, 0.0d);
			                        } else {
			                        	primaryTaxLedger.getGainSeries().add(0.0d);
			                        	secondaryTaxLedger.getGainSeries().add(0.0d);
			                    		tertiaryTaxLedger.getGainSeries().add(0.0d);
			                        }
		                    	} else {
		                    		primaryTaxLedger.getGainSeries().add(0.0d);
		                    		secondaryTaxLedger.getGainSeries().add(0.0d);
		                    		tertiaryTaxLedger.getGainSeries().add(0.0d);
		                    	}
		                    }
	                    }
	                    // The same window rules for long-term entries, applied to the loss series.
	                    if ( strategyConfig.isEnableLongTermTax() ) {
	                        if( strategyConfig.isRememberLongTermLoss() ) {
	                        	if ( !strategyConfig.isRememberLongTermLossUnlimited() &&
	                        			strategyConfig.getLongTermRemeberLoss() == primaryTaxLedger.getLossSeries().size() ) {
		                    		primaryTaxLedger.getLossSeries().remove(0);
		                    		secondaryTaxLedger.getLossSeries().remove(0);
		                    		tertiaryTaxLedger.getLossSeries().remove(0);
		                    		primaryTaxLedger.getLossSeries().add(0.0d);
		                    		secondaryTaxLedger.getLossSeries().add(0.0d);
		                    		tertiaryTaxLedger.getLossSeries().add(0.0d);
		                    	} else if ( strategyConfig.isRememberLongTermLossUnlimited() ) {
		                        	if( primaryTaxLedger.getLossSeries().size() == 2 ) {
				                            primaryTaxLedger.getLossSeries().set(0, MathOps.add(primaryTaxLedger.getLossSeries().get(0), primaryTaxLedger.getLossSeries().get(1)));
				                            secondaryTaxLedger.getLossSeries().set(0, MathOps.add(secondaryTaxLedger.getLossSeries().get(0), secondaryTaxLedger.getLossSeries().get(1)));
				                            tertiaryTaxLedger.getLossSeries().set(0, MathOps.add(tertiaryTaxLedger.getLossSeries().get(0), tertiaryTaxLedger.getLossSeries().get(1)));
				                            primaryTaxLedger.getLossSeries().set(1, 0.0d);
				                            secondaryTaxLedger.getLossSeries().set(1, 0.0d);
				                            tertiaryTaxLedger.getLossSeries().set(1, 0.0d);
				                        } else {
				                        	primaryTaxLedger.getLossSeries().add(0.0d);
				                        	secondaryTaxLedger.getLossSeries().add(0.0d);
				                    		tertiaryTaxLedger.getLossSeries().add(0.0d);
				                        }
	                        	} else {
	                        		primaryTaxLedger.getLossSeries().add(0.0d);
	                        		secondaryTaxLedger.getLossSeries().add(0.0d);
	                        		tertiaryTaxLedger.getLossSeries().add(0.0d);
	                        	}
	                        }
	                    }

	                    // Each ledger copies its current totals into the carried fields and starts
	                    // the new year's figures at zero, short-term first, then long-term.
	                    primaryTaxLedger.setCarriedShortTermGain(primaryTaxLedger.getShortTermGain());
	                    primaryTaxLedger.setCarriedShortTermLoss(primaryTaxLedger.getShortTermLoss());
	                    primaryTaxLedger.setCarriedShortTermTax(primaryTaxLedger.getShortTermTax());
	                    primaryTaxLedger.setYearShortTermGain(0.0d);
	                    primaryTaxLedger.setYearShortTermLoss(0.0d);
	                    primaryTaxLedger.setYearShortTermTax(0.0d);
	                    secondaryTaxLedger.setCarriedShortTermGain(secondaryTaxLedger.getShortTermGain());
	                    secondaryTaxLedger.setCarriedShortTermLoss(secondaryTaxLedger.getShortTermLoss());
	                    secondaryTaxLedger.setCarriedShortTermTax(secondaryTaxLedger.getShortTermTax());
	                    secondaryTaxLedger.setYearShortTermGain(0.0d);
	                    secondaryTaxLedger.setYearShortTermLoss(0.0d);
	                    secondaryTaxLedger.setYearShortTermTax(0.0d);
	                    tertiaryTaxLedger.setCarriedShortTermGain(tertiaryTaxLedger.getShortTermGain());
	                    tertiaryTaxLedger.setCarriedShortTermLoss(tertiaryTaxLedger.getShortTermLoss());
	                    tertiaryTaxLedger.setCarriedShortTermTax(tertiaryTaxLedger.getShortTermTax());
	                    tertiaryTaxLedger.setYearShortTermGain(0.0d);
	                    tertiaryTaxLedger.setYearShortTermLoss(0.0d);
	                    tertiaryTaxLedger.setYearShortTermTax(0.0d);
	                    primaryTaxLedger.setCarriedLongTermGain(primaryTaxLedger.getLongTermGain());
	                    primaryTaxLedger.setCarriedLongTermLoss(primaryTaxLedger.getLongTermLoss());
	                    primaryTaxLedger.setCarriedLongTermTax(primaryTaxLedger.getLongTermTax());
	                    primaryTaxLedger.setYearLongTermGain(0.0d);
	                    primaryTaxLedger.setYearLongTermLoss(0.0d);
	                    primaryTaxLedger.setYearLongTermTax(0.0d);
	                    secondaryTaxLedger.setCarriedLongTermGain(secondaryTaxLedger.getLongTermGain());
	                    secondaryTaxLedger.setCarriedLongTermLoss(secondaryTaxLedger.getLongTermLoss());
	                    secondaryTaxLedger.setCarriedLongTermTax(secondaryTaxLedger.getLongTermTax());
	                    secondaryTaxLedger.setYearLongTermGain(0.0d);
	                    secondaryTaxLedger.setYearLongTermLoss(0.0d);
	                    secondaryTaxLedger.setYearLongTermTax(0.0d);
	                    tertiaryTaxLedger.setCarriedLongTermGain(tertiaryTaxLedger.getLongTermGain());
	                    tertiaryTaxLedger.setCarriedLongTermLoss(tertiaryTaxLedger.getLongTermLoss());
	                    tertiaryTaxLedger.setCarriedLongTermTax(tertiaryTaxLedger.getLongTermTax());
	                    tertiaryTaxLedger.setYearLongTermGain(0.0d);
	                    tertiaryTaxLedger.setYearLongTermLoss(0.0d);
	                    tertiaryTaxLedger.setYearLongTermTax(0.0d);

	                    // Recorded while year still holds the year that just ended.
	                    primaryTaxLedger.recordPriceChange(getPortfolio(), runDate, year);
	                    secondaryTaxLedger.recordPriceChange(getPortfolio(), runDate, year);
	                    tertiaryTaxLedger.recordPriceChange(getPortfolio(), runDate, year);
	                    year = newDay.get(Calendar.YEAR);
                    }
                }
                // Equity is the long value; exposure is total value as a percent of it, so equity
                // 50000 and total value 25000 give 50.
                double equity = getPortfolio().totalLongValue(runDate);
                equities.add(equity);
                exposures.add(100.0d / equity * getPortfolio().totalValue(runDate));
                // Every seventh sample becomes a candle stamped with the current bar time: open is
                // the first sample, close the last, high and low the extremes, volume the mean
                // exposure; 100, 105, 98, 110, 107, 103, 104 give O 100, H 110, L 98, C 104.
                if( equities.size() == 7 ) {
                    double low = Double.MAX_VALUE, high = 0;
                    for( double d : equities.toArray() ) {
                        if( d < low ) low = d;
                        if( d > high ) high = d;
                    }
                    double vol = 0.0d;
                    for( double d : exposures.toArray() ) {
                        vol = MathOps.add(vol, d);
                    }
                    // The sum is divided only when positive; zero or a negative sum is stored as
                    // it is.
                    if( vol > 0 ) vol = MathOps.divide(vol, equities.size());
                    Millisecond millisecond = new Millisecond(date);
                    chartDataset.getSeries().add(millisecond, equities.get(0), high, low, equities.get(equities.size() - 1));
                    chartDataset.getTime().add(millisecond.getFirstMillisecond());
                    chartDataset.getClose().add(equities.get(equities.size() - 1));
                    chartDataset.getOpen().add(equities.get(0));
                    chartDataset.getHigh().add(high);
                    chartDataset.getLow().add(low);
                    chartDataset.getVolume().add(vol);
                    equities.clear();
                    exposures.clear();
                }

                // Written as !(v < 0), so NaN also keeps the run going. The loop ends when the
                // long value is negative or the next step passes runEnd.
                if( !(portfolio.totalLongValue(runDate) < 0) ) {
                	runDate.add(Calendar.SECOND, dataset.getInterval().getSeconds());
                    if( !runDate.after(runEnd) ) continue;
                }
                // Fewer than seven leftover samples form a final candle, stamped with runDate
                // rather than the bar time.
                double low = Double.MAX_VALUE, high = 0;
                if( equities.size() > 0 ) {
	                for( double d : equities.toArray() ) {
	                    if( d < low ) low = d;
	                    if( d > high ) high = d;
	                }
	                double vol = 0.0d;
	                for( double d : exposures.toArray() ) {
	                    vol = MathOps.add(vol, d);
	                }
	                if( vol > 0 ) vol = MathOps.divide(vol, equities.size());
	                Millisecond millisecond = new Millisecond(runDate.getTime());
	                chartDataset.getSeries().add(millisecond, equities.get(0), high, low, equities.get(equities.size() - 1));
	                chartDataset.getTime().add(millisecond.getFirstMillisecond());
	                chartDataset.getClose().add(equities.get(equities.size() - 1));
	                chartDataset.getOpen().add(equities.get(0));
	                chartDataset.getHigh().add(high);
	                chartDataset.getLow().add(low);
	                chartDataset.getVolume().add(vol);
	                equities.clear();
	                exposures.clear();
                }
                System.out.println(strings[7] + summary.elapsed());
                // Every remaining position is closed at the final date before any reporting.
                settleOrders(runDate);
                break;
            }
            // Full runs stop here, without the final ledger records or any display.
            if( fullRun ) {
            	return;
            }
            // Records the last year and month in each ledger, which the loop only records on a
            // change.
            primaryTaxLedger.recordPriceChange(getPortfolio(), runDate, year);
            secondaryTaxLedger.recordPriceChange(getPortfolio(), runDate, year);
            tertiaryTaxLedger.recordPriceChange(getPortfolio(), runDate, year);
            primaryTaxLedger.appendDailyReturn(getPortfolio(), runDate, month);
            secondaryTaxLedger.appendDailyReturn(getPortfolio(), runDate, month);
            tertiaryTaxLedger.appendDailyReturn(getPortfolio(), runDate, month);
            // Single run: labels and tooltip are posted to the Swing event thread, initialize
            // runs, and the equity chart is shown.
            if (!running) {
            	TitleModel titleModel = new TitleModel(primaryTaxLedger, secondaryTaxLedger, tertiaryTaxLedger);
            	QuoteTooltipBuilder tooltip = new QuoteTooltipBuilder(primaryTaxLedger, secondaryTaxLedger, tertiaryTaxLedger);
	            SwingUtilities.invokeLater(new LabelUpdateTask(this, titleModel, tooltip));
	            initialize();
	            AppContext.getMain().showResult(ds, chartDataset, strings[1], true, false);
	            return;
            }
            // Cycle run: each tracked name and its current last value are written to the primary
            // ledger through setTradeTable, joined to getLabel() when that is set.
            PerformanceTracker display = primaryTaxLedger;
            for( Iterator<?> it = trackedValues.values().iterator(); it.hasNext(); ) {
            	PriceRecord record = (PriceRecord)it.next();
            	if( display.getLabel() == null ) {
            		display.setTradeTable(record.getName() + strings[6] + record.getLast());
            	} else {
            		display.setTradeTable(display.getLabel() + strings[11] + record.getName() + strings[6] + record.getLast());
            	}
            }
            // Skipped on the first cycle run only.
            if (!needsRefresh) {
            	SwingUtilities.invokeLater(new ModelRefreshTask(this, display));
            }
            needsRefresh = false;
        } catch( RunFailure failure ) {
            // Kept for getLastError; nothing is shown.
            lastError = failure;
        } catch( ScriptExecutionException ex ) {
            // Script errors with a message are shown, or printed when no main window exists; those
            // without one end the run with no output.
            if( ex.getMessage() != null ) {
            	Main main = AppContext.getMain();
            	if( main == null ) ex.printStackTrace(); else {
            		AppContext.getMain().showError(strings[8], ex.getMessage());
            	}
                return;
            }
        } catch(Exception e) {
            ErrorReporter.reportException(e);
        }
    }
	
	/**
	 * Prints one line: date, open position count, equity, long value, then each position's close
	 * at index times its getTimestamp(), and their sum. index is read from each position's own
	 * close series, so it must be valid there.
	 */
	public void printSummary(TradeSimulator portfolio, int index, Date date) {
		System.out.print(strings[14] + dateFormat.format(date)); 
		System.out.print(strings[17] + portfolio.getOpenPositions().size());
		System.out.print(strings[12] + priceFormat.format(portfolio.getEquity()));
        Calendar day = new GregorianCalendar();
        day.setTimeInMillis(date.getTime());
        double totalValue = 0;
        System.out.print(strings[16] + priceFormat.format(portfolio.totalLongValue(day))); 
        for( Iterator<?> it = portfolio.getOpenPositions().iterator(); it.hasNext(); ) {
            Position2 position = (Position2)it.next();
            double closePrice = position.getDataset().getClose().get(index);
            double positionValue = closePrice * position.getTimestamp();
            totalValue = totalValue + positionValue;
            System.out.print(" " + position.getDataset().getSymbol() + strings[6] + priceFormat.format(closePrice) + strings[15] + position.getTimestamp());
        }
        System.out.println(strings[13] + priceFormat.format(totalValue));
	}
	
	/**
	 * Scans in list order and opens a long where the buy signal is set at the bar for date.
	 * Datasets with no bar at that date or already held are skipped; the scan ends at the first
	 * dataset with no buy list or when the position cap is reached.
	 */
	public void openLongPositions(TradeSimulator portfolio, Calendar date, Long volumeLimit) throws Exception {
        int idx = 0;
        for( Dataset stock : datasets ) {
            if( stock.getBuy() == null )
                return;
            idx = stock.getBarFast(date, false);
            if( idx == -1 ) continue;
            if( portfolio.hasPositionIn(stock) ) continue;
            try {
                // Cap of 100 / maxBuy positions: maxBuy 20 allows 5, and maxBuy 30 allows 4, since
                // 4 is the first count not below 3.33.
                if( portfolio.getOpenPositions().size() >= MathOps.divide(100.0d, strategyConfig.getMaxBuy())) return;
                if( stock.getBuy().get(idx) ) {
                    int lastBar = stock.getBuy().size() - 1;
                    // A signal on the last bar opens nothing, so every entry has at least one
                    // later bar.
                    if( lastBar > idx ) {
                        Position2 pos = portfolio.openLongOnDate(stock, date, strategyConfig.getMaxBuy().intValue(), volumeLimit);
                        // When describe() is non-null, the new position gets an Accumulator at
                        // index 1 whose step comes from computePositionSize.
                        if( pos != null && describe() != null ) {
                            pos.setAccumulator(new Accumulator());
                            pos.getAccumulator().setIndex(1);
                            pos.getAccumulator().setStep(computePositionSize(stock, pos));
                            System.out.println("" + stock.getSymbol() + strings[0] + pos.getAccumulator().getAmount());
                        }
                    }
                }
            } catch( ArrayIndexOutOfBoundsException ex ) {
                // Traces are printed only when idx lies inside the time series; other out-of-range
                // reads pass without output.
                if( stock.getTime().size() > idx ) ex.printStackTrace();
            }
        }
    }
	
	public abstract String describe();
	
	public abstract double computePositionSize(Dataset ds, Position2 position) throws Exception;
	
	/**
	 * Short counterpart of openLongPositions, driven by the short-sell list with the same cap and
	 * last-bar rule.
	 */
	public void openShortPositions(TradeSimulator portfolio, Calendar date, Long volumeLimit) throws Exception {
        int idx = 0;
        for( Dataset stock : datasets ) {
            if( stock.getShortSell() == null ) return;
            idx = stock.getBarFast(date, false);
            if( idx == -1 ) continue;
            if( portfolio.hasPositionIn(stock) ) continue;
            try {
                if( portfolio.getOpenPositions().size() >= MathOps.divide(100.0d, strategyConfig.getMaxBuy())) return;
                int lastBar = -1;
                if( stock.getShortSell().get(idx) ) {
                    lastBar = stock.getShortSell().size() - 1;
                    if( lastBar > idx ) {
                        Position2 pos = portfolio.openShortOnDate(stock, date, strategyConfig.getMaxBuy().intValue(), volumeLimit);
                        if( pos != null && describe() != null ) {
                            pos.setAccumulator(new Accumulator());
                            pos.getAccumulator().setIndex(1);
                            pos.getAccumulator().setStep(computePositionSize(stock, pos));
                            System.out.println("" + stock.getSymbol() + strings[0] + pos.getAccumulator().getAmount());
                        }
                    }
                }
            } catch( ArrayIndexOutOfBoundsException ex ) {
                if( stock.getTime().size() > idx ) ex.printStackTrace();
            }
        }
    }
	
	/**
	 * Acts on longs whose dataset has a bar at date. With pretend set every such long is closed;
	 * otherwise it closes on its slot's sell-after bar, a sell signal, or the last bar of the sell
	 * list, checked in that order.
	 */
	public void closeLongPositions(TradeSimulator portfolio, Calendar date, boolean pretend) {
	    for( Iterator<Position2> it = portfolio.getOpenPositions().iterator(); it.hasNext(); ) {
	        Position2 pos = it.next();
	        int idx = pos.getDataset().getBarFast(date, pretend);
	        if( idx == -1 ) continue;
	        if( pos.getState() != Position2.LONG ) continue;
	        if( pretend ) {
	        	portfolio.updatePosition(pos, date, pretend);
	        	it.remove();
                // Adding to the closed list notifies its listeners, such as the one runBacktest
                // registers.
                portfolio.getClosedPositions().add(pos);
	        	continue;
	        }
	        int sellAfterBar = pos.getDataset().getSellafter(pos.getSlot());
            if( sellAfterBar == idx  ) {
                portfolio.updatePosition(pos, date, pretend);
                it.remove();
                portfolio.getClosedPositions().add(pos);
                continue;
            }
	        try {
	            // Without a sell list the position stays open unless the sell-after rule above
	            // matched.
	            if( pos.getDataset().getSell() == null )
	                continue;
	            if( pos.getDataset().getSell().get(idx) ) {
	                portfolio.updatePosition(pos, date, pretend);
	                it.remove();
	                portfolio.getClosedPositions().add(pos);
	                continue;
	            }
	            int lastBar = pos.getDataset().getSell().size() - 1;
	            // A long still open on the last bar of the sell list is closed there.
	            if( lastBar == idx ) {
	                portfolio.updatePosition(pos, date, pretend);
	                it.remove();
	                portfolio.getClosedPositions().add(pos);
	            }
	        } catch( ArrayIndexOutOfBoundsException ex ) {
	            ex.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Same rules as closeLongPositions for shorts, using the cover list; instead of moving the
	 * position to the closed list, each cover is recorded on the primary and tertiary ledgers.
	 */
	public void closeShortPositions(TradeSimulator portfolio, Calendar date, boolean pretend) {
        for( Iterator<Position2> it = portfolio.getOpenPositions().iterator(); it.hasNext(); ) {
            Position2 pos = it.next();
            int idx = pos.getDataset().getBarFast(date, pretend);
            if( idx == -1 ) continue;
            if( pos.getState() != Position2.SHORT ) continue;
            if( pretend ) {
                portfolio.closeShort(pos, date);
                it.remove();
                primaryTaxLedger.recordTradeOnDate(pos, date);
                tertiaryTaxLedger.recordTradeOnDate(pos, date);
                continue;
            }
            int sellAfterBar = pos.getDataset().getSellafter(pos.getSlot());
            if( sellAfterBar == idx ) {
                portfolio.closeShort(pos, date);
                it.remove();
                primaryTaxLedger.recordTradeOnDate(pos, date);
                tertiaryTaxLedger.recordTradeOnDate(pos, date);
                continue;
            }
            try {
                // The cover signal is read as 1 or 0; the variable is then reused for the cover
                // list's last index.
                int expectFwd = pos.getDataset().getCover().get(idx) ? 1 : 0;
                if( expectFwd != 0 ) {
                    portfolio.closeShort(pos, date);
                    it.remove();
                    primaryTaxLedger.recordTradeOnDate(pos, date);
                    tertiaryTaxLedger.recordTradeOnDate(pos, date);
                    continue;
                }
                expectFwd = pos.getDataset().getCover().size() - 1;
                if( expectFwd == idx ) {
                    portfolio.closeShort(pos, date);
                    it.remove();
                    primaryTaxLedger.recordTradeOnDate(pos, date);
                    tertiaryTaxLedger.recordTradeOnDate(pos, date);
                }
            } catch( ArrayIndexOutOfBoundsException ex ) {
                ex.printStackTrace();
            }
        }
    }
	
	public void runInBackground(final DataSource dataSrc) {
        // Starts a new thread running FinishTask and returns at once.
        Thread thread = new Thread(new FinishTask(this, dataSrc));
        thread.start();
    }
	
	public void runOptimizeInBackground(final DataSource dataSrc) {
        // Starts a new thread running BacktestTask and returns at once.
        Thread thread = new Thread(new BacktestTask(this, dataSrc));
        thread.start();
    }
	
	protected abstract void updateIndicators(TradeSimulator portfolio, Calendar date) throws Exception;
	
	protected abstract void finish() throws Exception;
	
	public TradeSimulator getPortfolio() {
		return portfolio;
	}

	public void setPortfolio(TradeSimulator portfolio) {
		this.portfolio = portfolio;
	}

	public List<Dataset> getDatasets() {
		return datasets;
	}

	public void setDatasets(List<Dataset> datasets) {
		this.datasets = datasets;
	}

	public RunFailure getLastError() {
		return lastError;
	}

	/**
	 * Outside a cycle it returns open. During a cycle the first call for a name stores a record
	 * and returns high; later calls return the record's last. trackValue("n", 10, 5, 1, 0) first
	 * returns 5, then whatever runCycle set, from 5 up to 10.
	 */
	public Double trackValue(String name, Double open, Double high, Double low, Double last) {
		if (running) {
			if (!trackedValues.containsKey(name)) {
				trackedValues.put(name, new PriceRecord(name, open, high, low, last));
				return high;
			} else return trackedValues.get(name).getLast();
		}
		return open; 
	}

	/**
	 * Give other classes in this package read access to private fields.
	 */
	static MainController ownerOf(BacktestEngine engine) {
		return engine.owner;
	}

	static TradeSimulator portfolioOf(BacktestEngine engine) {
		return engine.portfolio;
	}

	static Map<String, PriceRecord> trackedValuesOf(BacktestEngine engine) {
		return engine.trackedValues;
	}

	private static final String[] strings;
	static {
		// every text is stored masked with a repeating five-value XOR key
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		// Each decoded text keeps the index of its encoded entry; the class reads them only by
		// index, so the order of entries must not change.
		String[] strings_ = new String[27];
		for (int stri = 0; stri < encoded.length; stri++) {
			char[] chrs = encoded[stri].toCharArray();
			for (int pos = 0; pos < chrs.length; pos++) {
				int chr;
				switch (pos % 5) {
					case 0: chr = 9; break;
					case 1: chr = 120; break;
					case 2: chr = 14; break;
					case 3: chr = 65; break;
					default: chr = 50; break;
				}
				chrs[pos] = (char) (chrs[pos] ^ chr);
			}
			// The unmasked text is interned before it is stored.
			strings_[stri] = new String(chrs).intern();
		}
		strings = strings_;
	}
}
