/*
 * Runs backtests of a small BacktestEngine subclass over hand-made daily datasets, with no window
 * and no database, then checks the positions, equity and ledger left behind. dataset builds
 * straight-line prices, signals builds buy or sell flags at chosen bars, settings fills
 * AccountSettings with the limits and the date range, and run wires a SignalStrategy to the
 * datasets and starts runBacktest. All times are UTC midnights, so the default zone is UTC while
 * the class runs and is restored afterwards.
 */
package ixnenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sosnoski.util.array.BooleanArray;
import com.sosnoski.util.array.DoubleArray;

import ixnenia.ChartPanel2;
import ixnenia.Numbers;
import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.dao.GroupDataset;
import ixnenia.model.Position2;
import ixnenia.model.TradeSimulator;

/**
 * A single backtest (full run, no window, no database) over datasets made here:
 * the bar loop with position sizing, and the reinvest month.
 */
public class BacktestRunTest {

	static final long DAY = 86400000L;
	/** 2001-01-01 00:00 UTC */
	static final long START = 978307200000L;

	/**
	 * The default zone before the class ran, which restore puts back.
	 */
	private static TimeZone zone;

	/**
	 * An engine that trades the signals the test sets on the datasets, bar by
	 * bar as ScriptStrategy does once its script has set them.
	 */
	static class SignalStrategy extends BacktestEngine {
		/**
		 * Counts onEvent calls. The window test reads it to see that a trade's chart was handed
		 * over.
		 */
		int plotted;

		/**
		 * Has no owner, for the runs in this class. The other constructor passes a MainController
		 * to the base class for the window test.
		 */
		SignalStrategy(AccountSettings settings) {
			this.strategyConfig = settings;
		}

		SignalStrategy(AccountSettings settings, MainController owner) {
			super(owner);
			this.strategyConfig = settings;
		}

		@Override
		protected void finish() {
		}

		/**
		 * Per bar, quotes and positions are first brought up to the bar's time, and then both
		 * sides close on their signals. New long and short positions open only after that, and
		 * only while the open positions stay under the limit, using the bar volume limit from the
		 * settings. Because closing comes first, a slot freed on a bar can be used on the same
		 * bar. The first test below relies on a limit of two for a max buy of 50.
		 */
		@Override
		protected void updateIndicators(TradeSimulator simulator, Calendar time) throws Exception {
			simulator.updateQuotes(time);
			simulator.updatePositions(time);
			closeLongPositions(simulator, time, false);
			closeShortPositions(simulator, time, false);
			if (!(simulator.getOpenPositions().size() < Numbers.positionLimit(100.0, strategyConfig.getMaxBuy().longValue()))) {
				return;
			}
			openLongPositions(simulator, time, strategyConfig.getBarvolumeTradeLimit());
			openShortPositions(simulator, time, strategyConfig.getBarvolumeTradeLimit());
		}

		@Override
		public String describe() {
			return null;
		}

		@Override
		public double computePositionSize(Dataset ds, Position2 op) {
			return 0;
		}

		@Override
		public void initialize() {
		}

		@Override
		public void onEvent(ChartPanel2 chart) {
			plotted++;
		}
	}

	@BeforeClass
	public static void utc() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@AfterClass
	public static void restore() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Builds bars daily bars from START on one straight line: firstClose plus step per bar, so
	 * firstClose 10 and step 1 give 10, 11, 12 and so on. One DoubleArray is set as open, high,
	 * low and close, so all four share the same values. Volume is constant.
	 */
	static Dataset dataset(String symbol, int bars, double firstClose, double step, double volume) {
		Dataset d = new Dataset();
		d.setSymbol(symbol);
		d.setInterval(new Interval("Day", "D", 86400));
		DoubleArray time = new DoubleArray(), price = new DoubleArray(), vol = new DoubleArray();
		for (int i = 0; i < bars; i++) {
			time.add(START + i * DAY);
			price.add(firstClose + i * step);
			vol.add(volume);
		}
		d.setTime(time);
		d.setOpen(price);
		d.setHigh(price);
		d.setLow(price);
		d.setClose(price);
		d.setVolume(vol);
		return d;
	}

	/**
	 * Builds bars false flags, then sets true at each listed index. With no index, as for FLAT's
	 * sells, every flag stays false.
	 */
	static BooleanArray signals(int bars, int... on) {
		BooleanArray a = new BooleanArray();
		for (int i = 0; i < bars; i++) {
			a.add(false);
		}
		for (int i : on) {
			a.set(i, true);
		}
		return a;
	}

	/**
	 * maxBuy is the share of the account per position, in percent, and volumeLimit the share of
	 * bar volume. The first run passes 0 as the volume limit, and its orders are filled. The
	 * backtest runs from START to the last bar, (bars - 1) days later.
	 */
	static AccountSettings settings(long maxBuy, long volumeLimit, int bars) {
		AccountSettings s = new AccountSettings();
		s.setAccountSize(Long.valueOf(10000));
		s.setMaxBuy(Long.valueOf(maxBuy));
		s.setBarvolumeTradeLimit(Long.valueOf(volumeLimit));
		s.setBacktestFromDate(new Date(START));
		s.setBacktestToDate(new Date(START + (bars - 1) * DAY));
		s.setPojoIndex(new GroupDataset());
		return s;
	}

	/**
	 * The first dataset also becomes the engine's dataset field. runBacktest gets a null first
	 * argument and true, and the engine's portfolio is returned.
	 */
	static TradeSimulator run(AccountSettings settings, Dataset... group) {
		SignalStrategy engine = new SignalStrategy(settings);
		engine.setDatasets(Arrays.asList(group));
		engine.dataset = group[0];
		engine.runBacktest(null, true);
		return engine.getPortfolio();
	}

	@Test
	public void barLoopTradesOnTheSignalsAndSettlesTheRest() {
		// UP rises by 1 a bar from 10, so it closes at 12 at the buy on bar 2 and at 18 at the
		// sell on bar 8.
		Dataset rising = dataset("UP", 20, 10, 1, 1e6);
		rising.setBuy(signals(20, 2));
		rising.setSell(signals(20, 8));
		// FLAT and THIRD both signal a buy on bar 3. FLAT takes the second slot, and THIRD then
		// finds two positions already open.
		Dataset flat = dataset("FLAT", 20, 20, 0, 1e6);
		flat.setBuy(signals(20, 3));
		flat.setSell(signals(20));
		// 50 % per position: its signal finds the limit of two positions reached
		Dataset third = dataset("THIRD", 20, 25, 0, 1e6);
		third.setBuy(signals(20, 3));
		third.setSell(signals(20));

		TradeSimulator portfolio = run(settings(50, 0, 20), rising, flat, third);

		List<Position2> closed = portfolio.getClosedPositions();
		// Both positions closed: UP on its sell signal, and FLAT, which never signals a sell, at
		// the end of the run.
		assertEquals(2, closed.size());
		assertEquals(0, portfolio.getOpenPositions().size());
		Position2 up = closed.get(0);
		assertSame(rising, up.getDataset());
		assertEquals(2, up.getSlot());
		assertEquals(8, up.getRank());
		assertEquals(416, up.getTimestamp()); // 50 % of 10000 at 12
		assertEquals(12.0, up.getHigh(), 1e-9);
		assertEquals(18.0, up.getLow(), 1e-9);
		Position2 kept = closed.get(1);
		assertSame(flat, kept.getDataset());
		assertEquals(19, kept.getRank()); // closed on the last bar
		// UP gains 6 a unit (12 to 18) on 416 units, which is 2496. FLAT closes at its buy price
		// of 20, adds nothing, and counts as the even trade.
		assertEquals(10000 + 416 * 6, portfolio.getEquity(), 1e-6);
		assertEquals(2, portfolio.getLedger().getTradeCount());
		assertEquals(1, portfolio.getLedger().getWinners());
		assertEquals(1, portfolio.getLedger().getEvenTrades());

		// at most 10 % of the bar volume (100 units): the order of 416 units is refused
		rising = dataset("UP", 20, 10, 1, 1000);
		rising.setBuy(signals(20, 2));
		rising.setSell(signals(20, 8));
		// With no position opened, nothing is ever closed.
		assertTrue(run(settings(50, 10, 20), rising).getClosedPositions().isEmpty());
	}

	@Test
	public void carriedLossesAreReinvestedInTheChosenMonth() {
		for (int m = 1; m <= 12; m++) {
			// The enum constants are in calendar order, so values()[m - 1] is month m.
			assertEquals(m, ReinvestMonth.values()[m - 1].getMonthNumber());
		}
		// 2001-01-01 to 2002-03-15: taxes settle from the second year on
		int bars = 439;
		// The last bar comes 438 days after START and falls in March of the second year. February
		// and March are reached and each gives one trade item; April never comes.
		assertEquals(1, reinvestEntries(ReinvestMonth.FEBRUARY, bars));
		assertEquals(1, reinvestEntries(ReinvestMonth.MARCH, bars));
		assertEquals(0, reinvestEntries(ReinvestMonth.APRIL, bars));
	}

	/**
	 * A flat dataset at 10 with short-term tax at 20 and losses remembered. The result is how many
	 * trade items the ledger holds after the run.
	 */
	private static int reinvestEntries(ReinvestMonth month, int bars) {
		AccountSettings s = settings(50, 0, bars);
		s.setEnableShortTermTax(true);
		s.setRememberShortTermLoss(true);
		s.setShortTermRemeberLoss(Long.valueOf(3));
		s.setLongTermApplicableAfter(Long.valueOf(12));
		s.setShortTermTax(20);
		s.setReInvestMonth(month);
		return run(s, dataset("X", bars, 10, 0, 1e6)).getLedger().getTradeItems().size();
	}
}
