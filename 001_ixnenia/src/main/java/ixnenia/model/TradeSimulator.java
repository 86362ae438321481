/*
 * Simulates a trading account over price datasets. It opens and closes long and short positions,
 * fills waiting entry and exit orders bar by bar, trails stop levels, and charges commissions and
 * taxes. Opening debits cash, equity and the long or short side balance. Closing credits equity
 * and the side balance but not cash, which updateCash recomputes, and unfilled positions (slot -1)
 * are left out of valuation. Per bar, processOrders handles the stop, trailing and entry modes,
 * and may turn a touched active order into mode 0, which checkExits or checkExitsAt then fill by
 * order name. Three PerformanceTracker ledgers take tax figures: the first for every taxed trade,
 * the second for longs and the third for shorts, each matching the balance its settlements credit.
 */
package ixnenia.model;

import com.jgoodies.common.collect.ArrayListModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.ErrorReporter;
import ixnenia.Main;
import ixnenia.MathOps;
import ixnenia.core.Dataset;
import ixnenia.feed.DataSource;
import ixnenia.performance.PerformanceTracker;
import ixnenia.performance.PricePoint;
import ixnenia.stops.PortfolioController;
import ixnenia.ui.AccountSettings;
import ixnenia.ui.PositionValue;
import ixnenia.ui.TradeSettingsBase;

public class TradeSimulator {

	/**
	 * Amount the account started with; it is only stored and returned through the getter and
	 * setter.
	 */
	private double initialAmount;
	/**
	 * Account balance outside open positions: opens subtract cost and commission, closes add
	 * proceeds, taxes on gains are subtracted and settled credits are added. totalLongValue adds
	 * the open positions' value to it.
	 */
	private double equity;
	/**
	 * Balance for the long side alone, moved by the same long opens, closes and taxes as equity,
	 * and credited by settlements from the MODE_TERTIARY ledger.
	 */
	private double longEquity;
	/**
	 * Short side counterpart of longEquity, credited by settlements from the MODE_SECONDARY
	 * ledger; totalShortCost starts from it.
	 */
	private double shortEquity;

	/**
	 * Money available for new positions. Each open is refused if it would drive this below zero;
	 * closes do not add to it, so it only grows again through updateCash or setCash.
	 */
	private double cash;

	private double ratio = 0.10;

	/**
	 * Holds filled positions, positions still waiting for an order fill, and PENDING placeholders
	 * moved in from pendingPositions.
	 */
	private List<Position2> openPositions;
	/**
	 * Positions that processOrders removed from the open list after their stop filled; positions()
	 * also returns this list.
	 */
	private List<Position2> closedPositions;

	/**
	 * Ledger in MODE_PRIMARY; applyTax updates it for every taxed trade, and its settlements
	 * credit equity.
	 */
	private PerformanceTracker ledger;
	/**
	 * Ledger in MODE_TERTIARY; applyTax updates it for long trades, and its settlements credit
	 * longEquity.
	 */
	private PerformanceTracker secondLedger;
	/**
	 * Ledger in MODE_SECONDARY; applyTax updates it for short trades, and its settlements credit
	 * shortEquity.
	 */
	private PerformanceTracker thirdLedger;
	/**
	 * Commission model built from the settings; it stays null when the simulator is created
	 * without settings, so every method that prices an order needs settings.
	 */
	private PositionValue commission;

	private TradeSettingsBase settings;
	private boolean active;

	/**
	 * Placeholder positions queued by cancelOpposite; they join openPositions only once the open
	 * list is no longer being iterated.
	 */
	private List<Position2> pendingPositions = new ArrayListModel<Position2>();

	/**
	 * Indexes 3 and 4 are the two order names compared in checkExits and checkExitsAt; the other
	 * entries only build console messages.
	 */
	private static final String[] strings;

	// Strings are stored XOR-encoded and decoded once when the class is loaded.
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// Position modulo 5 picks one of five keys, so the key sequence repeats every five
				// characters.
				switch (pos % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 74;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// intern keeps the pooled copy, so each lookup of the same text shares one instance.
			strings[index] = new String(chars).intern();
		}
	}

	// ============== Constructor =================

	/*
	 * Sets up a virtual trade simulator with an account, a long and a short
	 * ledger, starting with the given amount of cash.
	 */
	public TradeSimulator(TradeSettingsBase setting, DataSource dataSource, Dataset data, double amount, Date fromDate, Date toDate)
	{
		boolean verbose = Position2.verbose;
		openPositions = new ArrayListModel<Position2>();
		closedPositions = new ArrayListModel<Position2>();
		settings = setting;

		// The three ledgers share settings, data source and date range and differ only in mode;
		// secondLedger takes MODE_TERTIARY and thirdLedger MODE_SECONDARY, which the settlement
		// methods map to longEquity and shortEquity.
		ledger = new PerformanceTracker(setting, dataSource, this, data, PerformanceTracker.MODE_PRIMARY, fromDate, toDate);
		secondLedger = new PerformanceTracker(setting, dataSource, this, data, PerformanceTracker.MODE_TERTIARY, fromDate, toDate);
		thirdLedger = new PerformanceTracker(setting, dataSource, this, data, PerformanceTracker.MODE_SECONDARY, fromDate, toDate);

		// Without settings no commission model exists, and methods that call
		// commission.computeValue or read settings would then throw NullPointerException.
		if (settings != null) {
			commission = new PositionValue(settings.isCommissionsEnabled(), settings.getMinPerOrder(), settings.getMaxPerOrder()
					, settings.getComission(), settings.getComissionType(), settings.getNoOfShares());
		}

		initialAmount = amount;
		// resetBalance sets equity and cash to the start amount; both side balances then start at
		// the same full amount rather than a split of it.
		resetBalance(amount);
		longEquity = amount;
		

		shortEquity = amount;

		if (verbose) {
			Main.verboseToggle = !Main.verboseToggle;
		}
	}
	
	/**
	 * Buys units at the given price, where cost is price times units plus the commission the
	 * caller passed in. It returns null and changes nothing when the commission share of the cost
	 * exceeds the limit setting, or when cash cannot cover the cost. For example, 100 units at 10
	 * with commission 15 is 1.5 percent of 1000, refused under a limit of 1. On success it debits
	 * equity, longEquity and cash and adds the new position to the open list.
	 */
	private Position2 openLong(Dataset data, int slot, long units,double price, double payCommission)
	{
		double cost = MathOps.multiply(price,units);

		// 100.0 / cost * payCommission is the commission as a percent of trade value; a zero cost
		// makes it infinite with a positive commission, which rejects the trade.
		if (settings.isCommissionsEnabled() && settings.isLimitCommissionCB()
				&& (100.0 / cost * payCommission > settings.getLimitCommission())) {
			return null;
		}
		cost = MathOps.add(cost, payCommission);
		double remainingCash = MathOps.subtract(cash, cost);

		if (remainingCash < 0.0) {
			return null;
		}

		equity = MathOps.subtract(equity, cost);
		longEquity = MathOps.subtract(longEquity, cost);
		cash = remainingCash;

		// The entry price goes into setHigh and the commission into setOpen; exits later read
		// getHigh as the entry price.
		Position2 pos = new Position2(data, slot, units, Position2.LONG);
		pos.setOpen(payCommission);
		pos.setHigh(price);

		getOpenPositions().add(pos);
		return pos;
	}
	
	/**
	 * Opens a short the same way as openLong, checking cash against cost plus commission, but
	 * debits equity and shortEquity in two steps, cost and then commission, which gives the same
	 * totals. After adding the position it enables the sell button on each chart showing the same
	 * symbol, only when a portfolio controller exists.
	 */
	public Position2 openShort(Dataset data, int slot, long units, double price, double payCommission)
	{
		double cost = MathOps.multiply(price,units);
		if (settings.isCommissionsEnabled() && settings.isLimitCommissionCB()
				&& (100.0 / cost * payCommission > settings.getLimitCommission())) {
			return null;
		}

		double remainingCash = MathOps.subtract(cash, MathOps.add(cost, payCommission));
		if (remainingCash < 0.0) {
			return null;
		}

		equity = MathOps.subtract(equity, cost);
		shortEquity = MathOps.subtract(shortEquity, cost);
		equity = MathOps.subtract(equity, payCommission);
		shortEquity = MathOps.subtract(shortEquity, payCommission);

		cash = remainingCash;

		Position2 pos = new Position2(data, slot, units, Position2.SHORT);
		pos.setOpen(payCommission);

		pos.setHigh(price);

		getOpenPositions().add(pos);

		if (AppContext.getPortfolioController() != null) {
			Iterator iterator = AppContext.getMainWindow().getCharts().iterator();
			while (iterator.hasNext()) {
				ChartPanel2 next = (ChartPanel2) iterator.next();
				if (pos.getDataset().getSymbol().equals(next.getDataset().getSymbol())) {
					next.enableSellButton();
				}
			}
		}
		return pos;
	}

	/**
	 * Fills a long position that already sits in the open list with an order. The unit count comes
	 * from getTimestamp, set by applyOrder or applyStop, so a fill price of 20 with 50 units costs
	 * 1000 plus the computed commission. Refusals return null and leave cash, balances and the
	 * position unchanged. The list itself is not modified, which lets the order loops call this
	 * while iterating.
	 */
	public Position2 addPosition(Position2 pos, int slot, double fillPrice) {

		double price = MathOps.multiply(fillPrice,pos.getTimestamp());

		// Unlike openLong, the commission is computed here from the order value and unit count.
		double payCommission = commission.computeValue(price, pos.getTimestamp());

		if (settings.isCommissionsEnabled() && settings.isLimitCommissionCB()
				&& (100.0 / price * payCommission > settings.getLimitCommission())) {
			return null;
		}

		double remainingCash = MathOps.subtract(cash, MathOps.add(price, payCommission));

		if (remainingCash < 0.0) {
			return null;
		}

		equity = MathOps.subtract(equity, MathOps.add(price, payCommission));
		longEquity = MathOps.subtract(longEquity, MathOps.add(price, payCommission));
		cash = remainingCash;

		pos.setOpen(payCommission);
		// Setting the slot marks the position as filled, because the valuation methods skip
		// positions whose slot is -1.
		pos.setSlot(slot);
		pos.setHigh(fillPrice);
		// Clearing the order stops further order handling, since the exit loops skip positions
		// without an order.
		pos.setAccumulator(null);

		if (AppContext.getPortfolioController() != null) {
			Iterator iterator = AppContext.getMainWindow().getCharts().iterator();
			while (iterator.hasNext()) {
				ChartPanel2 next = (ChartPanel2) iterator.next();
				if (pos.getDataset().getSymbol().equals(next.getDataset().getSymbol())) {
					next.enableSellButton();
				}
			}
		}
		return pos;
	}
	
	/**
	 * Short counterpart of addPosition: the same cost, commission and cash checks, with the debit
	 * going to equity and shortEquity instead of longEquity.
	 */
	public Position2 updateOpenShort(Position2 pos, int slot, double fillPrice) {

		double price = MathOps.multiply(fillPrice,pos.getTimestamp());

		double payCommission = commission.computeValue(price, pos.getTimestamp());

		if (settings.isCommissionsEnabled() && settings.isLimitCommissionCB()
				&& (100.0 / price * payCommission > settings.getLimitCommission())) {
			return null;
		}

		double remainingCash = MathOps.subtract(cash, MathOps.add(price, payCommission));

		if (remainingCash < 0.0) {
			return null;
		}

		equity = MathOps.subtract(equity, price);
		shortEquity = MathOps.subtract(shortEquity, price);
		equity = MathOps.subtract(equity, payCommission);
		shortEquity = MathOps.subtract(shortEquity, payCommission);

		cash = remainingCash;

		pos.setOpen(payCommission);
		pos.setSlot(slot);
		pos.setHigh(fillPrice);
		pos.setAccumulator(null);

		if (AppContext.getPortfolioController() != null) {
			Iterator iterator = AppContext.getMainWindow().getCharts().iterator();
			while (iterator.hasNext()) {
				ChartPanel2 next = (ChartPanel2) iterator.next();
				if (pos.getDataset().getSymbol().equals(next.getDataset().getSymbol())) {
					next.enableSellButton();
				}
			}
		}
		return pos;
	}

	/**
	 * Schedules adding a new position for the dataset on the event dispatch
	 * thread, unless an equal position is already open.
	 */

	public void scheduleEntry(Dataset data) {

		Position2 newPosition = new Position2(data);
		// contains relies on Position2.equals to detect an equal position already in the open
		// list.
		if (!openPositions.contains(newPosition)) {

			SwingUtilities.invokeLater(new AddPositionTask(this,newPosition));
			
		}

	}

	/**
	 * Opening a long position in the virtual portfolio.
	 *
	 * @param ds the asset dataset.
	 * @param slot the offset within the time series.
	 * @param units number of units in ticker symbol.
	 **/
	public Position2 openLongAt(Dataset ds, int slot, long units,double payCommission) {
		
		// Fills at the close of the given slot; the commission must already be computed, as
		// openLongLots does.
		return openLong(ds,slot,units, ds.getClose().get(slot),payCommission);
	}

	private Position2 openShortAt(Dataset data, int slot, long units,double payCommission) {

		// Short counterpart of openLongAt, filling at the close of the slot.
		return openShort(data, slot,units, data.getClose().get(slot),payCommission);
	}

	/**
	 * Turns a position into an order waiting for a fill: an active order named strings[3] at the
	 * target price, the side given by type, and the unit count stored through setTimestamp, which
	 * the fill methods multiply by the price. The position joins the open list only when
	 * simulation is false and Position2.verbose is off; otherwise the caller keeps it.
	 */
	public void applyOrder(Position2 pos, long units,double target,int type,boolean simulation) {
		Accumulator order = new Accumulator();
		order.setName(strings[3]);
		order.setActive(true);
		order.setPrice(Double.valueOf(target));

		pos.setState(type);
		pos.setAccumulator(order);
		pos.setTimestamp(units);

		if (!Position2.verbose)
			if (simulation) {

			} else
				openPositions.add(pos);
	}

	/**
	 * Attaches an active exit order named strings[4] at the given price and stores the unit count;
	 * unlike applyOrder it leaves the position's state and list membership as they are.
	 */
	public void applyStop(Position2 pos, long shares, double price) {
		Accumulator order = new Accumulator();
		order.setName(strings[4]);
		order.setActive(true);
		order.setPrice(Double.valueOf(price));
		pos.setAccumulator(order);
		pos.setTimestamp(shares);
	}

	/**
	 * Tries to fill an entry order on one bar. For a long with a controller whose settings type is
	 * 2, only the close counts: it fills at the close when the close is at or below the order
	 * price. Otherwise the bar's low must reach the price, and the fill takes the open if the bar
	 * opened below it, else the order price. Example: order 50, open 48 and low 47 fills at 48;
	 * open 52 and low 49 fills at 50. Returns whether the price condition was met; states other
	 * than LONG or SHORT return false.
	 */
	private boolean checkLongEntry(Position2 pos, int bar, double orderPrice) {

		Dataset data = pos.getDataset();
		double open = data.getOpen().get(bar);
		if (pos.getState() == Position2.LONG)
		{
			PortfolioController pc = AppContext.getPortfolioController();
			if (pc != null && pc.getSettings().getType().longValue() == 2l) {

				double close = data.getClose().get(bar);
				if ((close <= orderPrice)) {
					addPosition(pos, bar, close);
					return true;
				} else {
					return false;
				}

			}

			double low = data.getLow().get(bar);

			if (!(low <= orderPrice)) {
				return false;
			}

			if (open < orderPrice) {
				addPosition(pos, bar, open);
				return true;
			}

			addPosition(pos, bar, orderPrice);
			return true;

		}

		// Short entries fill when price rises to the order: at the open if the bar opened above
		// it, else at the order price, through updateOpenShort.
		if (pos.getState() == Position2.SHORT) {

			double high = data.getHigh().get(bar);

			PortfolioController pc = AppContext.getPortfolioController();
			if (pc != null && pc.getSettings().getType().longValue() == 2l) {
				double close = data.getClose().get(bar);
				if (!(close >= orderPrice))
					return false;

				updateOpenShort(pos, bar, close);
				return true;
			}
			if (!(high >= orderPrice)) {
				return false;
			}
			if (open > orderPrice) {
				updateOpenShort(pos, bar, open);
				return true;
			}
			updateOpenShort(pos, bar, orderPrice);
			return true;
		}
		return false;
	}

	/**
	 * Tries to fill an exit order on one bar and returns true when the position was closed. A long
	 * exits when the high reaches the price, at the open if the bar opened above it, else at the
	 * price, through updateWithPrice; a short exits when the low reaches the price, through
	 * updateWithLow. With a type 2 controller only the close is compared. Example: a long exit at
	 * 60 with open 62 closes at 62; with open 58 and high 61 it closes at 60.
	 */
	private boolean checkShortStop(Position2 pos, int bar, double orderPrice) {
		Dataset data = pos.getDataset();
		double open = data.getOpen().get(bar);
		if (pos.getState() == Position2.LONG)
		{

			PortfolioController pc = AppContext.getPortfolioController();
			if (pc != null && pc.getSettings().getType().longValue() == 2l) {

				double close = data.getClose().get(bar);
				if ((close >= orderPrice)) {
					updateWithPrice(pos, bar, close);
					return true;
				} else {
					return false;
				}

			}

			double high = data.getHigh().get(bar);

			if (high < orderPrice) {
				return false;
			}

			if (open > orderPrice) {
				updateWithPrice(pos, bar, open);
				return true;
			}

			updateWithPrice(pos, bar, orderPrice);
			return true;

		}

		// Any state other than LONG reaches this point and is treated as a short.
		PortfolioController pc = AppContext.getPortfolioController();
		if (pc != null && pc.getSettings().getType().longValue() == 2l) {
			double close = data.getClose().get(bar);
			if ((close <= orderPrice)) {
				updateWithLow(pos, bar, close);
				return true;
			} else {
				return false;
			}

		}

		double low = data.getLow().get(bar);
		if (low <= orderPrice) {
			if (open < orderPrice) {
				updateWithLow(pos, bar, open);
				return true;
			} else
				updateWithLow(pos, bar, orderPrice);
			return true;

		}
		return false;

	}

	/**
	 * Adds without any cash, commission or duplicate checks.
	 */
	public void addOpenPosition(Position2 pos) {
		getOpenPositions().add(pos);
	}

	/**
	 * Open a number of long positions in the virtual portfolio.
	 *
	 * @param data the asset dataset.
	 * @param slot the offset within the time series.
	 * @param shares number of units in ticker symbol.
	 * @param lots limit of the position size in percent of the bar volume, if positive.
	 * @param quiet whether to reduce the number of units until the cash suffices.
	 **/
	public Position2 openLongLots(Dataset data, int slot, Long shares, Long lots, boolean quiet) {

		// The commission limit is checked against the requested share count; openLong repeats the
		// check for the final count.
		double close = data.getClose().get(slot);

		double price = MathOps.multiply(close,shares.longValue());

		if (shares < 1)
			return null;

		double payCommission = commission.computeValue(price,shares);
		if (settings.isCommissionsEnabled() && settings.isLimitCommissionCB()
				&& (100.0 / price * payCommission > settings.getLimitCommission())) {
			return null;
		}
		double transactionCost = MathOps.add(price, payCommission);

		// In quiet mode shares drop one at a time until cash covers price plus commission or one
		// share is left. Example with a close of 10, 100 shares, cash 950 and a flat commission of
		// 5: the cost goes 1005, 995 and so on until 94 shares cost 945. A single share that still
		// exceeds cash passes on to openLong, which then refuses it.
		if (quiet) {
			while ((cash < transactionCost) && (shares > 1)) {
				shares--;
				price = MathOps.multiply(close, shares.longValue());
				payCommission = commission.computeValue(price, shares);
				transactionCost = MathOps.add(price, payCommission);
				if (Position2.verbose)
					break;
			}
		} else if (cash < transactionCost) {
			return null;
		}

		if (shares < 1) {
			return null;
		}
		// A positive lots value caps the order at that percentage of the bar volume: a volume of
		// 2000 with lots 10 allows 200 shares, so 250 is refused. A zero volume disables the cap.
		double vol = data.getVolume().get(slot);
		if ((lots > 0L) && (vol > 0.0) && (MathOps.multiply(MathOps.divide(vol, 100.0), lots.longValue()) < shares.longValue()))
			return null;

		Position2 pos = openLongAt(data, slot, shares.longValue(), payCommission);

		if (pos == null) {

			return null;
		}

		// With a trailing percentage on the dataset, a mode 2 stop starts that percentage below
		// the entry price: entry 50 and trail 10 give 45. processOrders later raises it through
		// updateTrailingStop.
		if (data.getTrailstop() != null) {
			Accumulator order = new Accumulator();
			Double factor = 100.0 - data.getTrailstop();
			double toLimit = MathOps.multiply(MathOps.divide(pos.getHigh(), 100.0), factor);
			order.setMode(2);
			order.setValue(data.getTrailstop());
			order.setName(strings[3]);

			setOrder(pos, order);
			pos.setLowest(toLimit);
		}

		// Sell buttons are enabled only with a portfolio controller, for every chart on the same
		// symbol.
		if (AppContext.getPortfolioController() != null) {
			Iterator iterator = AppContext.getMainWindow().getCharts().iterator();
			while (iterator.hasNext()) {
				ChartPanel2 next = (ChartPanel2) iterator.next();
				if (pos.getDataset().getSymbol().equals(next.getDataset().getSymbol())) {
					next.enableSellButton();
				}
			}

		}
		return pos;

	}

	/**
	 * Sizes a long as a percentage of the account value on the date, capped by cash, then buys
	 * through openLongLots in quiet mode. Example: a value of 20000 and 25 percent give 5000; with
	 * cash 3000 the budget is 3000, and a close of 40 buys 75 shares. The bar comes from
	 * getBarFast with lastDay false, while totalLongValue values positions with true.
	 */
	public Position2 openLongOnDate(Dataset data, Calendar c, int percent, Long lots) {
		int bar = data.getBarFast(c, false);
		double weight = MathOps.multiply(MathOps.divide(totalLongValue(c), 100.0),percent);
		double min = cash > weight ? weight : cash;
		return openLongLots(data, bar, (long) Math.floor(MathOps.divide(min, data.getClose().get(bar))), lots, true);
	}

	/**
	 * Uses the same sizing as openLongOnDate, based on totalLongValue, which counts short
	 * positions too, but opens a short.
	 */
	public Position2 openShortOnDate(Dataset data, Calendar c, int percent, Long lots) {

		int bar = data.getBarFast(c, false);
		double weight = MathOps.multiply(MathOps.divide(totalLongValue(c), 100.0),percent);
		double min = cash > weight ? weight : cash;
		return openShortLots(data, bar, (long) Math.floor(MathOps.divide(min, data.getClose().get(bar))), lots, true);
	}

	/**
	 * Open a number of short positions in the virtual portfolio.
	 *
	 * @param data the asset dataset.
	 * @param slot the offset within the time series.
	 * @param shares number of units in ticker symbol.
	 * @param lots limit of the position size in percent of the bar volume, if positive.
	 * @param quiet whether to reduce the number of units until the cash suffices.
	 **/
	public Position2 openShortLots(Dataset data, int slot, Long shares, Long lots, boolean quiet) {
		// Mirrors openLongLots through openShortAt; the trailing stop is where the two differ.
		double close = data.getClose().get(slot);
		double price = MathOps.multiply(close,shares.longValue());

		if (shares < 1)
			return null;

		double payCommission = commission.computeValue(price,shares);
		if (settings.isCommissionsEnabled() && settings.isLimitCommissionCB()
				&& (100.0 / price * payCommission > settings.getLimitCommission())) {
			return null;
		}
		double transactionCost = MathOps.add(price, payCommission);

		if (quiet) {
			while ((cash < transactionCost) && (shares > 1)) {
				shares--;
				price = MathOps.multiply(close, shares.longValue());
				payCommission = commission.computeValue(price, shares);
				transactionCost = MathOps.add(price, payCommission);
				if (Position2.verbose)
					break;
			}
		} else if (cash < transactionCost) {
			return null;
		}

		if (shares < 1) {
			return null;
		}
		double vol = data.getVolume().get(slot);
		if ((lots > 0L) && (vol > 0.0) && (MathOps.multiply(MathOps.divide(vol, 100.0), lots.longValue()) < shares.longValue()))
			return null;

		Position2 pos = openShortAt(data, slot, shares.longValue(), payCommission);

		if (pos == null) {
			return null;
		}

		if (data.getTrailstop() != null) {
			Accumulator order = new Accumulator();
			// Short trailing stops start above entry: entry 50 and trail 10 give 55, and
			// updateTrailingStop only lowers them.
			Double factor = 100.0 + data.getTrailstop();
			double toLimit = MathOps.multiply(MathOps.divide(pos.getHigh(), 100.0), factor);
			order.setMode(2);
			order.setValue(data.getTrailstop());
			order.setName(strings[3]);

			setOrder(pos, order);
			pos.setLowest(toLimit);
		}

		if (AppContext.getPortfolioController() != null) {
			Iterator iterator = AppContext.getMainWindow().getCharts().iterator();
			while (iterator.hasNext()) {
				ChartPanel2 next = (ChartPanel2) iterator.next();
				if (pos.getDataset().getSymbol().equals(next.getDataset().getSymbol())) {
					next.enableSellButton();
				}
			}
		}
		return pos;
	}

	/**
	 * Closes a long at the close of the bar found for the date, passing lastDay to getBarFast.
	 * Proceeds are value minus commission: 100 units at 60 with commission 6 add 5994 to equity
	 * and longEquity, while cash is not credited. The exit bar goes to setRank, the exit price to
	 * setLow and the commission to setClose, and applyTax then reads these. The position is not
	 * removed from any list here.
	 */
	public void updateCloseAt(Position2 pos, Calendar c, boolean lastDay) {
		Dataset data = pos.getDataset();

		int bar = data.getBarFast(c, lastDay);
		pos.setRank(bar);

		double price = data.getClose().get(bar);

		double value = MathOps.multiply(price, pos.getTimestamp());

		double payCommission = commission.computeValue(value, pos.getTimestamp());
		double proceeds = MathOps.subtract(value, payCommission);

		equity = MathOps.add(equity, proceeds);
		longEquity = MathOps.add(longEquity, proceeds);
		pos.setLow(price);
		pos.setClose(payCommission);
		applyTax(pos);

	}

	/**
	 * Charges tax on a closed position when the settings are AccountSettings with short-term tax
	 * on. Holding counts as long term when long-term tax is enabled and the entry date plus
	 * getLongTermApplicableAfter months is not after the exit date. Profit is (exit - entry) times
	 * units for longs and (entry - exit) times units for shorts, and the tax is profit over 100
	 * times the rate, so 1000 profit at 25 gives 250. The side ledger and the primary ledger are
	 * both updated, and a positive tax is taken from equity and the side balance.
	 */
	private void applyTax(Position2 pos) {
		if (!(settings instanceof AccountSettings)) {
			return;
		}

		if (!((AccountSettings) settings).isEnableShortTermTax())
			return;

		AccountSettings as = ((AccountSettings) settings);
		// Entry and exit dates come from the dataset time series at slot and rank, read as epoch
		// milliseconds by the Date constructor.
		Date creation = new Date((long) (pos.getDataset().getTime().get(pos.getSlot())));
		Date sell = new Date((long) (pos.getDataset().getTime().get(pos.getRank())));

		Calendar startCal = new GregorianCalendar();
		startCal.setTime(creation);

		Calendar endCal = new GregorianCalendar();
		endCal.setTime(sell);

		startCal.add(Calendar.MONTH, as.getLongTermApplicableAfter().intValue());

		// Short-term branch: losses go into the last gain-series entry, so that series must hold
		// at least one value or get throws IndexOutOfBoundsException.
		if (!as.isEnableLongTermTax() || startCal.after(endCal)) {

			double profit = 0.0;
			if (pos.getState() == Position2.LONG) {
				profit = MathOps.multiply(MathOps.subtract(pos.getLow(), pos.getHigh()), pos.getTimestamp());
				pos.setAverage(MathOps.multiply(MathOps.divide(profit, 100.0), as.getShortTermTax()));

				double total = secondLedger.getGainSeries().get(secondLedger.getGainSeries().size() - 1);
				// For a loss, -profit is added to the last entry, growing it by the loss amount,
				// and the loss itself is added to getAvgRiskPerTrade; for a gain the tax is added
				// to two totals and the profit to a third.
				if (profit <= 0) {
					secondLedger.getGainSeries().set(secondLedger.getGainSeries().size() - 1, MathOps.add(total, -profit));
					secondLedger.setAvgRiskPerTrade(MathOps.add(secondLedger.getAvgRiskPerTrade(), profit));

				} else {
					secondLedger.setHighWater(MathOps.add(secondLedger.getHighWater(), pos.getAverage()));
					secondLedger.setTradeKurtosis(MathOps.add(secondLedger.getTradeKurtosis(), pos.getAverage()));
					secondLedger.setWorstPeriodReturn(MathOps.add(secondLedger.getWorstPeriodReturn(), profit));
				}

			} else {
				profit = MathOps.multiply(MathOps.subtract(pos.getHigh(), pos.getLow()), pos.getTimestamp());
				pos.setAverage(MathOps.multiply(MathOps.divide(profit, 100.0), as.getShortTermTax()));
				double total = thirdLedger.getGainSeries().get(thirdLedger.getGainSeries().size() - 1);
				if (profit <= 0) {
					thirdLedger.getGainSeries().set(thirdLedger.getGainSeries().size() - 1, MathOps.add(total, -profit));
					thirdLedger.setAvgRiskPerTrade(MathOps.add(thirdLedger.getAvgRiskPerTrade(), profit));

				} else {
					thirdLedger.setHighWater(MathOps.add(thirdLedger.getHighWater(), pos.getAverage()));
					thirdLedger.setTradeKurtosis(MathOps.add(thirdLedger.getTradeKurtosis(), pos.getAverage()));
					thirdLedger.setWorstPeriodReturn(MathOps.add(thirdLedger.getWorstPeriodReturn(), profit));
				}

			}

			// The primary ledger gets the same update whichever side traded.
			double total = ledger.getGainSeries().get(ledger.getGainSeries().size() - 1);
			if (profit <= 0) {
				ledger.getGainSeries().set(ledger.getGainSeries().size() - 1, MathOps.add(total, -profit));
				ledger.setAvgRiskPerTrade(MathOps.add(ledger.getAvgRiskPerTrade(), profit));

			} else {
				ledger.setHighWater(MathOps.add(ledger.getHighWater(), pos.getAverage()));
				ledger.setTradeKurtosis(MathOps.add(ledger.getTradeKurtosis(), pos.getAverage()));
				ledger.setWorstPeriodReturn(MathOps.add(ledger.getWorstPeriodReturn(), profit));
			}

		} else {

			// Long-term branch: the same steps run against the loss series with the long-term
			// rate.
			double profit = 0;
			if (pos.getState() == Position2.LONG) {
				profit = MathOps.multiply(MathOps.subtract(pos.getLow(), pos.getHigh()), pos.getTimestamp());
				pos.setAverage(MathOps.multiply(MathOps.divide(profit, 100.0), as.getLongTermTax()));
				double total = secondLedger.getLossSeries().get(secondLedger.getLossSeries().size() - 1);

				if (profit <= 0) {

					secondLedger.getLossSeries().set(secondLedger.getLossSeries().size() - 1, MathOps.add(total, -profit));
					secondLedger.setMaxConsecutiveLosses(MathOps.add(secondLedger.getMaxConsecutiveLosses(), profit));

				} else {
					secondLedger.setBestReturn(MathOps.add(secondLedger.getBestReturn(), pos.getAverage()));
					secondLedger.setKellyFraction(MathOps.add(secondLedger.getKellyFraction(), pos.getAverage()));
					secondLedger.setAvgLossSize(MathOps.add(secondLedger.getAvgLossSize(), profit));
				}

			} else {
				profit = MathOps.multiply(MathOps.subtract(pos.getHigh(), pos.getLow()), pos.getTimestamp());
				pos.setAverage(MathOps.multiply(MathOps.divide(profit, 100.0), as.getLongTermTax()));
				double total = thirdLedger.getLossSeries().get(thirdLedger.getLossSeries().size() - 1);

				if (profit <= 0) {

					thirdLedger.getLossSeries().set(thirdLedger.getLossSeries().size() - 1, MathOps.add(total, -profit));
					thirdLedger.setMaxConsecutiveLosses(MathOps.add(thirdLedger.getMaxConsecutiveLosses(), profit));

				} else {
					thirdLedger.setBestReturn(MathOps.add(thirdLedger.getBestReturn(), pos.getAverage()));
					thirdLedger.setKellyFraction(MathOps.add(thirdLedger.getKellyFraction(), pos.getAverage()));
					thirdLedger.setAvgLossSize(MathOps.add(thirdLedger.getAvgLossSize(), profit));
				}

			}

			double total = ledger.getLossSeries().get(ledger.getLossSeries().size() - 1);

			if (profit <= 0) {

				ledger.getLossSeries().set(ledger.getLossSeries().size() - 1, MathOps.add(total, -profit));
				ledger.setMaxConsecutiveLosses(MathOps.add(ledger.getMaxConsecutiveLosses(), profit));

			} else {
				ledger.setBestReturn(MathOps.add(ledger.getBestReturn(), pos.getAverage()));
				ledger.setKellyFraction(MathOps.add(ledger.getKellyFraction(), pos.getAverage()));
				ledger.setAvgLossSize(MathOps.add(ledger.getAvgLossSize(), profit));
			}

		}
		// On a loss the computed tax is zero or negative; it is reset to 0 so later readers see no
		// tax, and the balances are left untouched.
		if (pos.getAverage() > 0) {
			equity = MathOps.subtract(equity, pos.getAverage());
			if (pos.getState() == Position2.LONG) {
				longEquity = MathOps.subtract(longEquity, pos.getAverage());
			} else
				shortEquity = MathOps.subtract(shortEquity, pos.getAverage());
			return;
		}
		pos.setAverage(0);

	}

	/**
	 * Appends a yearly row with zero tax to the ledger's trade items: the year as index, the
	 * gain-series sum as open, and three ledger totals as high, low and close. It builds the same
	 * row as settleStockSale without settling, so the carried amounts stay as they are.
	 */
	public void recordLongEntry(PerformanceTracker ledger, Calendar c) {
		PricePoint pl = new PricePoint();
		pl.setIndex(c.get(Calendar.YEAR));
		double total = 0;
		for (int i = 0; i < ledger.getGainSeries().size(); i++) {
			total = MathOps.add(total, ledger.getGainSeries().get(i));
			if (Position2.verbose)
				return;
		}
		pl.setVolume(0);
		pl.setHigh(ledger.getLowWater());
		pl.setLow(ledger.getAvgWinSize());
		pl.setOpen(total);
		pl.setClose(ledger.getTradeSkew());
		ledger.getTradeItems().add(pl);
	}

	/**
	 * Settles a year's short-term amounts on a ledger. The gain-series sum is offset against
	 * getLowWater when both are positive, and the credit is the smaller of the two over 100 times
	 * the short-term rate. The credit is recorded on a new row, added to the short-term tax total,
	 * and added to the balance matching the ledger mode. The settings must be AccountSettings, or
	 * the cast throws ClassCastException.
	 */
	public void settleStockSale(PerformanceTracker ledgerPtr, Calendar c) {

		AccountSettings as = (AccountSettings) settings;

		double taxDue = 0;
		PricePoint pl = new PricePoint();
		pl.setIndex(c.get(Calendar.YEAR));
		double total = 0;
		for (int i = 0; i < ledgerPtr.getGainSeries().size(); i++) {
			total = MathOps.add(total, ledgerPtr.getGainSeries().get(i));
			if (Position2.verbose)
				break;
		}
		if (ledgerPtr.getLowWater() > 0 && total > 0) {
			System.out.println(strings[1]+c.getTime().toString()+strings[0]+ledgerPtr.getAvgWinSize()+ strings[2]+total);
			// When lowWater exceeds the series sum, the whole series is used up and zeroed.
			if (ledgerPtr.getLowWater() > total) {
				taxDue = MathOps.multiply(MathOps.divide(total, 100.0), as.getShortTermTax());
				for (int i = 0; i < ledgerPtr.getGainSeries().size(); i++) {
					ledgerPtr.getGainSeries().set(i, 0d);
					if (Position2.verbose)
						break;
				}
			} else {
				taxDue = MathOps.multiply(MathOps.divide(ledgerPtr.getLowWater(), 100.0), as.getShortTermTax());

				// Otherwise the excess above lowWater is removed from the oldest entries first,
				// leaving lowWater in the series. Example: series 30, 50, 40 with lowWater 70
				// gives an excess of 50, which zeroes the 30 (excess 20) and cuts the 50 to 30,
				// leaving 0, 30, 40.
				double excess = total - ledgerPtr.getLowWater();
				for (int i = 0; i < ledgerPtr.getGainSeries().size(); i++) {
					Double loss = ledgerPtr.getGainSeries().get(i);
					if (loss < excess) {
						excess = MathOps.subtract(excess, ledgerPtr.getGainSeries()
								.get(i).doubleValue());
						ledgerPtr.getGainSeries().set(i, 0d);
					} else {
						ledgerPtr.getGainSeries().set(
								i,
								MathOps.subtract(ledgerPtr.getGainSeries().get(i).doubleValue(),
										excess));
						break;
					}
				}
			}
		}
		pl.setVolume(taxDue);
		pl.setHigh(ledgerPtr.getLowWater());
		pl.setLow(ledgerPtr.getAvgWinSize());
		pl.setOpen(total);
		pl.setClose(ledgerPtr.getTradeSkew());
		ledgerPtr.getTradeItems().add(pl);
		ledgerPtr.setShortTermTaxTotal(MathOps.add(ledgerPtr.getShortTermTaxTotal(), taxDue));

		// The mode picks which balance gets the credit: primary to equity, MODE_TERTIARY
		// (secondLedger) to longEquity, MODE_SECONDARY (thirdLedger) to shortEquity.
		if (ledgerPtr.getCalcMode() == PerformanceTracker.MODE_PRIMARY)
			equity = MathOps.add(equity, taxDue);
		else if (ledgerPtr.getCalcMode() == PerformanceTracker.MODE_TERTIARY)
			longEquity = MathOps.add(longEquity, taxDue);
		else if (ledgerPtr.getCalcMode() == PerformanceTracker.MODE_SECONDARY)
			shortEquity = MathOps.add(shortEquity, taxDue);
	}

	/**
	 * Loss-series counterpart of recordLongEntry, appending a zero-tax row to the ledger's row
	 * items.
	 */
	public void recordShortEntry(PerformanceTracker ledger, Calendar c) {
		PricePoint pl = new PricePoint();
		pl.setIndex(c.get(Calendar.YEAR));
		double total = 0;
		for (int i = 0; i < ledger.getLossSeries().size(); i++) {
			total = MathOps.add(total, ledger.getLossSeries().get(i));
			if (Position2.verbose)
				return;
		}
		pl.setVolume(0);
		pl.setHigh(ledger.getLossLowWater());
		pl.setLow(ledger.getMaxConsecutiveWins());
		pl.setOpen(total);
		pl.setClose(ledger.getExpectancy());
		ledger.getRowItems().add(pl);
	}

	/**
	 * Long-term counterpart of settleStockSale: the loss series is offset against getLossLowWater
	 * with the long-term rate, the row goes to the row items, and the credit is added to the
	 * long-term tax total and to the balance of the ledger's mode.
	 */
	public void settleFuturesSale(PerformanceTracker ledgerPtr, Calendar c) {

		boolean verbose = Position2.verbose;
		AccountSettings as = (AccountSettings) settings;

		double taxDue = 0;
		PricePoint pl = new PricePoint();
		pl.setIndex(c.get(Calendar.YEAR));
		double total = 0;
		for (int i = 0; i < ledgerPtr.getLossSeries().size(); i++) {
			total = MathOps.add(total, ledgerPtr.getLossSeries().get(i));
			if (verbose)
				break;
		}
		if (ledgerPtr.getLossLowWater() > 0 && total > 0) {
			System.out.println(strings[6]+c.getTime().toString()+strings[5]+ledgerPtr.getLossLowWater()+ strings[2]+total);
			if (ledgerPtr.getLossLowWater() > total) {
				taxDue = MathOps.multiply(MathOps.divide(total, 100.0), as.getLongTermTax());
				for (int i = 0; i < ledgerPtr.getLossSeries().size(); i++) {
					ledgerPtr.getLossSeries().set(i, 0d);
					if (verbose)
						break;
				}
			} else {
				taxDue = MathOps.multiply(MathOps.divide(ledgerPtr.getLossLowWater(), 100.0), as.getLongTermTax());

				double excess = total - ledgerPtr.getLossLowWater();
				for (int i = 0; i < ledgerPtr.getLossSeries().size(); i++) {
					Double loss = ledgerPtr.getLossSeries().get(i);
					if (loss < excess) {
						excess = MathOps.subtract(excess, ledgerPtr.getLossSeries()
								.get(i).doubleValue());
						ledgerPtr.getLossSeries().set(i, 0d);
					} else {
						ledgerPtr.getLossSeries().set(
								i,
								MathOps.subtract(ledgerPtr.getLossSeries().get(i).doubleValue(),
										excess));
						break;
					}
				}
			}
		}
		pl.setVolume(taxDue);
		pl.setHigh(ledgerPtr.getLossLowWater());
		pl.setLow(ledgerPtr.getMaxConsecutiveWins());
		pl.setOpen(total);
		pl.setClose(ledgerPtr.getExpectancy());

		ledgerPtr.getRowItems().add(pl);
		ledgerPtr.setLongTermTaxTotal(MathOps.add(ledgerPtr.getLongTermTaxTotal(), taxDue));

		if (ledgerPtr.getCalcMode() == PerformanceTracker.MODE_PRIMARY)
			equity = MathOps.add(equity, taxDue);
		else if (ledgerPtr.getCalcMode() == PerformanceTracker.MODE_TERTIARY)
			longEquity = MathOps.add(longEquity, taxDue);
		else if (ledgerPtr.getCalcMode() == PerformanceTracker.MODE_SECONDARY)
			shortEquity = MathOps.add(shortEquity, taxDue);
		
		
		if (Main.verboseToggle)
			Position2.verbose = !verbose;
	}

	/**
	 * Closes a short at the close of the date's bar. The position is worth twice its entry value
	 * minus its current value: entry 50 and close 40 on 10 units give 500 + (500 - 400) = 600.
	 * After a commission of 5 computed on the 400, 595 is added to equity and shortEquity. The
	 * exit bar, commission and exit price are recorded for applyTax.
	 */
	public void closeShortAt(Position2 pos, Calendar lastDay) {

		Dataset data = pos.getDataset();

		int bar = data.getBarFast(lastDay, false);
		pos.setRank(bar);

		double entryValue = MathOps.multiply(pos.getHigh(), pos.getTimestamp());
		double close = data.getClose().get(bar);

		double price = MathOps.multiply(close,pos.getTimestamp());

		double equiValue = MathOps.add(entryValue, MathOps.subtract(entryValue, price));

		double payCommission = commission.computeValue(price,pos.getTimestamp());
		double proceeds = MathOps.subtract(equiValue, payCommission);

		equity = MathOps.add(equity, proceeds);
		shortEquity = MathOps.add(shortEquity, proceeds);
		
		pos.setClose(payCommission);
		pos.setLow(close);
	}

	/**
	 * Closes a long at the open of the given bar, as checkLongStop does when the bar opened
	 * through the stop; proceeds are open times units minus commission, credited to equity and
	 * longEquity.
	 */
	public void updateOpen(Position2 pos, int rank) {
		pos.setRank(rank);

		Dataset ds = pos.getDataset();

		double open = ds.getOpen().get(rank);
		double price = MathOps.multiply(open,pos.getTimestamp());
		double payCommission = commission.computeValue(price, pos.getTimestamp());
		double proceeds = MathOps.subtract(price, payCommission);

		equity = MathOps.add(equity, proceeds);
		longEquity = MathOps.add(longEquity, proceeds);

		pos.setClose(payCommission);

		pos.setLow(open);

	}

	/**
	 * Closes a long at an explicit price, such as a stop level or a close-based fill, crediting
	 * equity and longEquity with value minus commission.
	 */
	public void updateWithPrice(Position2 pos, int rank, double price) {
		pos.setRank(rank);
		double value=MathOps.multiply(price,pos.getTimestamp());
		double payCommission = commission.computeValue(value, pos.getTimestamp());
		double proceeds = MathOps.subtract(value, payCommission);

		equity = MathOps.add(equity, proceeds);
		longEquity = MathOps.add(longEquity, proceeds);

		pos.setClose(payCommission);

		pos.setLow(price);
	}

	/**
	 * Closes a short at the bar's open with the same 2 x entry - current valuation as
	 * closeShortAt.
	 */
	public void updateHighAt(Position2 pos, int rank) {
		pos.setRank(rank);
		double entryValue=MathOps.multiply(pos.getHigh(), pos.getTimestamp());
		double open = pos.getDataset().getOpen().get(rank);
		double price=MathOps.multiply(open, pos.getTimestamp());
		double equiValue=MathOps.add(entryValue, MathOps.subtract(entryValue, price));
		double payCommission = commission.computeValue(price, pos.getTimestamp());
		double proceeds = MathOps.subtract(equiValue, payCommission);

		equity = MathOps.add(equity, proceeds);
		shortEquity = MathOps.add(shortEquity, proceeds);

		pos.setClose(payCommission);

		pos.setLow(open);
		
	}
	
	/**
	 * Closes a short at an explicit price: entry 30 and a price of 33 on 100 units give 3000 +
	 * (3000 - 3300) = 2700 before commission.
	 */
	public void updateWithLow(Position2 pos, int rank, double price) {
		pos.setRank(rank);
		double entryValue = MathOps.multiply(pos.getHigh(),pos.getTimestamp());
		double value=MathOps.multiply(price, pos.getTimestamp());
		double equiValue = MathOps.add(entryValue,MathOps.subtract(entryValue,value));
		
		double payCommission = commission.computeValue(value, pos.getTimestamp());
		double proceeds = MathOps.subtract(equiValue, payCommission);
		equity = MathOps.add(equity, proceeds);
		shortEquity = MathOps.add(shortEquity, proceeds);

		pos.setClose(payCommission); 

		pos.setLow(price);
		
	}

	/**
	 * Fills mode 0 orders for the date: exits named strings[4] through checkShortStop and entries
	 * named strings[3] through checkLongEntry. Each position looks up its own bar for the date.
	 * Positions without an order, in PENDING state or with an inactive order are skipped.
	 */
	public void checkExits(Calendar c) {
		List<Position2> triggeredPositions = new ArrayList<Position2>();
		Iterator iterator = openPositions.iterator();
		while (iterator.hasNext()) {
			Position2 pos = (Position2) iterator.next();
			int rank = pos.getDataset().getBarFast(c, false);
			
			if (pos.getAccumulator()==null)
				continue;
			if ((pos.getState() == Position2.PENDING) || !pos.getAccumulator().isActive())
				continue;

			if (pos.getAccumulator().getMode() == 0) {

				if (pos.getAccumulator().getName().equals(strings[4])) {
					boolean result = checkShortStop(pos, rank, pos.getAccumulator().getPrice().doubleValue());
					if (result) {
						// Removing through the iterator keeps the loop valid; filled exits are not
						// added to closedPositions here.
						iterator.remove();
						triggeredPositions.add(pos);
					}
				} else if (pos.getAccumulator().getName().equals(strings[3])) {
					checkLongEntry(pos, rank, pos.getAccumulator().getPrice().doubleValue());
				}
			}
			if (Position2.verbose)
				break;
		}

		// cancelOpposite and the move of a placeholder into openPositions run only after the loop,
		// because adding to openPositions during the iteration would make its iterator throw
		// ConcurrentModificationException. A placeholder is moved only when exactly one is queued;
		// otherwise the queue is left for processOrders.
		Iterator triggeredIterator = triggeredPositions.iterator();
		while (triggeredIterator.hasNext()) {
			Position2 pos = (Position2) triggeredIterator.next();
			cancelOpposite(pos);
			if (Position2.verbose)
				return;
			if (getPendingPositions().size() == 1) {
				openPositions.add(getPendingPositions().get(0));
				getPendingPositions().clear();
			}
		}
		triggeredPositions.clear();
	}

	/**
	 * Works like checkExits but by bar index rather than date, so every position is checked at the
	 * same index unless bar is null.
	 */
	public void checkExitsAt(Integer bar) {
		List<Position2> triggeredPositions = new ArrayList<Position2>();
		Iterator iterator = openPositions.iterator();
		while (iterator.hasNext()) {
			Position2 pos = (Position2) iterator.next();
			// with no bar given, each position is checked at its own dataset's last bar
			int index = bar == null ? pos.getDataset().getTime().size() - 1 : bar.intValue();

			if (pos.getAccumulator()==null)
				continue;
			if ((pos.getState() == Position2.PENDING) || !pos.getAccumulator().isActive())
				continue;

			if (pos.getAccumulator().getMode() == 0) {

				if (pos.getAccumulator().getName().equals(strings[4])) {
					boolean result = checkShortStop(pos, index, pos.getAccumulator().getPrice().doubleValue());
					if (result) {
						iterator.remove();
						triggeredPositions.add(pos);
					}
				} else if (pos.getAccumulator().getName().equals(strings[3])) {
					checkLongEntry(pos, index, pos.getAccumulator().getPrice().doubleValue());
				}
			}
			if (Position2.verbose)
				break;
		}

		Iterator triggeredIterator = triggeredPositions.iterator();
		while (triggeredIterator.hasNext()) {
			Position2 pos = (Position2) triggeredIterator.next();
			cancelOpposite(pos);
			if (Position2.verbose)
				return;
			if (getPendingPositions().size() == 1) {
				openPositions.add(getPendingPositions().get(0));
				getPendingPositions().clear();
			}
		}
		triggeredPositions.clear();
	}

	/**
	 * Runs cancelOpposite for one position and moves the placeholder into the open list when
	 * exactly one is queued; with verbose off and any other count, the queue is left untouched.
	 */
	public void releaseCovered(Position2 pos) {

		cancelOpposite(pos);
		if (!Position2.verbose) {
			if (getPendingPositions().size() != 1)
				return;
			openPositions.add(getPendingPositions().get(0));
		}

		getPendingPositions().clear();

	}

	/**
	 * Decides whether a placeholder for the position's symbol is needed after the position leaves
	 * the open list. If any other open position on the symbol has been filled (slot not -1),
	 * nothing changes. Otherwise the sell buttons on the symbol's charts are disabled, and a new
	 * PENDING position is queued when no other position on the symbol exists. Without a portfolio
	 * controller it does nothing.
	 */
	public void cancelOpposite(Position2 pos) {
		boolean canceled = false;

		if (AppContext.getPortfolioController() == null)
			return;

		Iterator iterator = openPositions.iterator();
		while (iterator.hasNext()) {
			Position2 other = (Position2) iterator.next();

			boolean sameSymbol = other.getDataset().getSymbol()
					.equals(pos.getDataset().getSymbol());
			if (sameSymbol && !pos.equals(other)) {
				if (other.getSlot() != -1)
					return;
				canceled = true;
			}
		}

		Iterator chartIterator = AppContext.getMainWindow().getCharts().iterator();
		while (chartIterator.hasNext()) {
			ChartPanel2 chart = (ChartPanel2) chartIterator.next();
			boolean sameSymbol = chart.getDataset().getSymbol()
					.equals(pos.getDataset().getSymbol());

			if (sameSymbol)
				chart.disableSellButton();
		}

		if (!canceled) {
			Position2 pending = new Position2(pos.getDataset());
			pending.setState(Position2.PENDING);
			getPendingPositions().add(pending);
		}
	}

	/**
	 * Runs the per-bar order modes for the date: mode 1 stops at the order value, mode 4 stops at
	 * getLimit, modes 2 and 3 trailing stops at getLowest, and mode 5 entries at the order value.
	 * A stop that fills moves the position to closedPositions; for modes 2, 3 and 4 one that does
	 * not fill is advanced by updateTrailingStop. Positions whose dataset has no bar for the date
	 * (rank -1) are skipped.
	 */
	public void processOrders(Calendar c) {
		Iterator iterator = getOpenPositions().iterator();
		while (iterator.hasNext()) {

			Position2 pos = (Position2) iterator.next();

			if (pos.getAccumulator()==null)
				continue;
			if (!(pos.getAccumulator() instanceof Accumulator))
				continue;

			int rank = pos.getDataset().getBarFast(c, false);
			if (rank == -1)
				continue;

			Accumulator order = pos.getAccumulator();
			// The mode is read again for each test, so an order that checkLongStop switched to
			// mode 0 is not handled a second time.
			if (order.getMode() == 1) {
				if (checkLongStop(pos, order.getValue().doubleValue(), rank)) {
					iterator.remove();
					getClosedPositions().add(pos);
					// cancelOpposite only adds to the pending list here, so the open-list iterator
					// stays valid.
					cancelOpposite(pos);
				}
			}
			if (order.getMode() == 5) {
				checkShortEntry(pos, order.getValue().doubleValue(), rank);
			}
			if (order.getMode() == 4) {
				if (checkLongStop(pos, order.getLimit(), rank)) {
					iterator.remove();
					getClosedPositions().add(pos);
					cancelOpposite(pos);
				} else

					updateTrailingStop(pos, rank);
			}
			if ((order.getMode() == 2) || (order.getMode() == 3)) {
				if (checkLongStop(pos, pos.getLowest(), rank)) {
					iterator.remove();
					getClosedPositions().add(pos);
					cancelOpposite(pos);
				} else

					updateTrailingStop(pos, rank);
			}
			if (Position2.verbose)
				break;
		}

		// Queued placeholders join the open list after the loop, so they are first checked on the
		// next call.
		Iterator pendingIterator = getPendingPositions().iterator();
		while (pendingIterator.hasNext()) {
			Position2 pos = (Position2) pendingIterator.next();
			openPositions.add(pos);

			if (Position2.verbose)
				return;
		}
		getPendingPositions().clear();

	}

	/**
	 * Replaces any earlier order; processOrders reads the new one on its next call.
	 */
	public void setOrder(Position2 pos, Accumulator order) {
		pos.setAccumulator(order);
	}

	/**
	 * Moves a trailing stop after a bar that did not fill it. Mode 2 uses a percentage: a long's
	 * level is the bar high times (100 - value) / 100, a short's the bar low times (100 + value) /
	 * 100. Mode 3 uses a fixed distance below the low for longs or above the high for shorts.
	 * Levels only move in the position's favour: a long stop at 45 with high 60 and value 10 rises
	 * to 54, and a later high of 55 (49.5) leaves it at 54. Mode 4 only advances the order.
	 */
	private void updateTrailingStop(Position2 pos, int rank) {
		if (pos.getAccumulator().getMode()==2)
		if (pos.getState() == Position2.LONG) {
			
			Double factor = 100.0 - pos.getAccumulator().getValue();
			double toLimit = MathOps.multiply(MathOps.divide(pos.getDataset().getHigh().get(rank),
					100.0), factor);
			if (!Position2.verbose)
			if (pos.getLowest() < toLimit) {
				pos.setLowest(toLimit);
			} 
			if (Position2.verbose)
				pos.setLowest(toLimit);

		}
		if (pos.getAccumulator().getMode()==2)
		if (pos.getState() == Position2.SHORT) {
			
			Double factor = 100.0 + pos.getAccumulator().getValue();
			double toLimit = MathOps.multiply(MathOps.divide(pos.getDataset().getLow().get(rank),
					100.0), factor);
			if (!Position2.verbose)
			if (pos.getLowest() > toLimit) {
				pos.setLowest(toLimit);
			} 
			if (Position2.verbose)
				pos.setLowest(toLimit);
		}

		if (pos.getAccumulator().getMode()==3)
		if (pos.getState() == Position2.LONG) {
			double toLimit =  pos.getDataset().getLow().get(rank) - pos.getAccumulator().getValue();

			if (!Position2.verbose)
			if (pos.getLowest() < toLimit) {
				pos.setLowest(toLimit);
			} 
			if (Position2.verbose)
				pos.setLowest(toLimit);
		}
		
		if (pos.getAccumulator().getMode()==3)
		if (pos.getState() == Position2.SHORT) {
			double toLimit =  pos.getDataset().getHigh().get(rank) + pos.getAccumulator().getValue();

			if (!Position2.verbose)
			if (pos.getLowest() > toLimit) {
				pos.setLowest(toLimit);
			} 
			if (Position2.verbose)
				pos.setLowest(toLimit);
		}
		if (pos.getAccumulator().getMode()==4)
			pos.getAccumulator().advance();
	}

	/**
	 * Checks a stop order for a bar and returns true when the position was closed. A long triggers
	 * when the low reaches the level and closes at the open if the bar opened below it, else at
	 * the level; a short triggers on the high and closes through updateHighAt or updateWithLow. An
	 * active order is not filled here: touching its level switches it to mode 0, so that
	 * checkExits or checkExitsAt fill it by name later, and false is returned.
	 */
	private boolean checkLongStop(Position2 pos, double orderPrice, int bar) {
		Dataset data = pos.getDataset();
		if (pos.getState() == Position2.LONG)
		{
			double open = data.getOpen().get(bar);

			double low = data.getLow().get(bar);

			if (!(low <= orderPrice))
				return false;
			else if (pos.getAccumulator().isActive()) {
				pos.getAccumulator().setMode(0);
				return false;
			}

			if (open < orderPrice) {
				updateOpen(pos, bar);
				return true;
			}

			updateWithPrice(pos, bar, orderPrice);
			return true;

		}
		if (pos.getState() == Position2.SHORT)
		{
			double open = data.getOpen().get(bar);

			double high = data.getHigh().get(bar);

			if (!(high >= orderPrice)) {
				return false;
			}
			if (pos.getAccumulator().isActive()) {
				pos.getAccumulator().setMode(0);
				return false;
			}
			if (open > orderPrice) {
				updateHighAt(pos, bar);
				return true;
			}

			updateWithLow(pos, bar, orderPrice);
			return true;

		}
		return false;

	}

	// Fills a pending entry order once the price reaches the given level.
	private boolean checkShortEntry(Position2 pos, double orderPrice, int bar) {
		// A long enters when the high reaches the level, at the open if the bar opened at or above
		// it, else at the level; a short enters when the low reaches it. As in checkLongStop, an
		// active order is switched to mode 0 instead and false is returned.
		Dataset data = pos.getDataset();
		if (pos.getState() == Position2.LONG)
		{
			double open = data.getOpen().get(bar);

			double high = data.getHigh().get(bar);

			if (!(high >= orderPrice))
				return false;
			else if (pos.getAccumulator().isActive()) {
				pos.getAccumulator().setMode(0);
				return false;
			}
			if (open >= orderPrice) {
				addPosition(pos, bar, open);
				return true;
			}

			addPosition(pos, bar, orderPrice);
			return true;

		}
		if (pos.getState() == Position2.SHORT)
		{
			double open = data.getOpen().get(bar);

			double low = data.getLow().get(bar);
			if (!(low <= orderPrice))
				return false;

			if (pos.getAccumulator().isActive()) {
				pos.getAccumulator().setMode(0);
				return false;
			}
			if (open <= orderPrice) {
				updateOpenShort(pos, bar, open);
				return true;
			}
			updateOpenShort(pos, bar, orderPrice);
			return true;

		}
		return false;

	}

	/**
	 * Adds a position's value at a bar to a running total: close times units for longs, and twice
	 * the entry value minus the current value for shorts. A bar outside a long's price series is
	 * reported and adds nothing; other states add nothing as well.
	 */
	private double addPositionValue(Position2 pos, double total, int rank) {
		if (pos.getState() == Position2.LONG) {
			try {
			return MathOps.add(
					total,
					MathOps.multiply(pos.getDataset().getClose()
							.get(rank), pos.getTimestamp()));
			} catch (ArrayIndexOutOfBoundsException e) {
				  ErrorReporter.reportException(e);
				  return total;
			}

		}
		if (pos.getState() == Position2.SHORT) {
			double low = MathOps.multiply(pos.getHigh(), pos.getTimestamp());
			double equiValue = MathOps.add(low, MathOps.subtract(low,MathOps.multiply(pos
					.getDataset().getClose().get(rank), pos.getTimestamp())));
			return MathOps.add(total, equiValue);
		}

		return total;
	}

/**
 * Gives the account value at a date: equity plus every filled open position, long or short, valued
 * at the bar getBarFast finds with lastDay true. Unfilled positions with slot -1 are skipped.
 * openLongOnDate, openShortOnDate and updateCash build on it.
 */
public double totalLongValue(Calendar d) {
		
	double total = equity;
	for (Position2 pos : openPositions) {

		int rank = pos.getSlot();
		if (rank == -1 && !Position2.verbose)
			continue;
		rank = pos.getDataset().getBarFast(d, true);
		total = addPositionValue(pos, total, rank);
		
		if (Position2.verbose)
			break;
	}
	return total;
	}

/**
 * Gives the long side value: longEquity plus filled long positions at the date's close, leaving
 * shorts out.
 */
public double totalShortValue(Calendar d) {
	double total = longEquity;
	for (Position2 pos : openPositions) {

		int rank = pos.getSlot();
		if (rank == -1 && !Position2.verbose)
			continue;
		if (pos.getState() == Position2.LONG) {
			rank = pos.getDataset().getBarFast(d, true);
			total = MathOps.add(total,MathOps.multiply(pos.getDataset().getClose().get(rank),pos.getTimestamp()));
		}
		if (Position2.verbose)
			break;
	}
	return total;
}

/**
 * Gives the short side value: shortEquity plus filled shorts valued at 2 x entry - current value.
 */
public double totalShortCost(Calendar d) {
	double total = shortEquity;
	for (Position2 pos : openPositions) {


		int rank = pos.getSlot();
		if (rank == -1 && !Position2.verbose)
			continue;
		if (pos.getState() == Position2.SHORT) {
			rank = pos.getDataset().getBarFast(d, true);

			double equiValue = MathOps.multiply(pos.getHigh(),pos.getTimestamp());
			total =
					MathOps.add(total, MathOps.add(equiValue, MathOps.subtract(equiValue,MathOps.multiply(pos.getDataset().getClose().get(rank),pos.getTimestamp()))));
		}
		if (Position2.verbose)
			break;
	}
	return total;
}

	/**
	 * Compute total value of all open positions excluding cash.
	 * 
	 * @param d the date whose closing prices are used.
	 * 
	 * @return total value of all open positions.
	 */
	public double totalValue(Calendar d) {

		// Starts at zero rather than equity, so the result covers positions only; the per-position
		// values match addPositionValue.
		double total = 0;
		for (Position2 pos : openPositions) {

			int rank = pos.getSlot();
			if (rank == -1 && !Position2.verbose)
				continue;
			rank = pos.getDataset().getBarFast(d, true);

			if (pos.getState() == Position2.LONG) {

				total = MathOps.add(total,MathOps.multiply(pos.getDataset().getClose().get(rank),pos.getTimestamp()));
			} else if (pos.getState() == Position2.SHORT) {
				double equiValue = MathOps.multiply(pos.getHigh(),pos.getTimestamp());
				
				total =
						MathOps.add(total, MathOps.add(equiValue,MathOps.subtract(equiValue,
								MathOps.multiply(pos.getDataset().getClose().get(rank),pos.getTimestamp()))));
			}
			if (Position2.verbose)
				break;
		}
		return total;
	}

	/**
	 * Returns the live list rather than a copy, so changes to it change the simulator.
	 */
	public List<Position2> getOpenPositions() {
		return openPositions;
	}

	public List<Position2> getClosedPositions() {
		return closedPositions;
	}

	public double getEquity() {
		return equity;
	}

	/**
	 * Sets equity and cash together; the side balances are set separately by the constructor.
	 */
	private void resetBalance(double amount) {
		this.equity = amount;
		this.cash = amount;
	}

	/**
	 * Recomputes the cash as the account value minus the value of the open positions.
	 */
	public void updateCash(Calendar d) {
		// totalLongValue is equity plus the same position values that totalValue sums, so cash
		// ends up equal to equity when no long price lookup fails. Example: equity 4000 and
		// positions worth 6000 give 10000 - 6000 = 4000.
		this.cash = MathOps.subtract(totalLongValue(d), totalValue(d));

	}

	/**
	 * Matches by symbol over every open-list entry, so orders not yet filled and pending
	 * placeholders count as positions too.
	 */
	public boolean hasPositionIn(Dataset data) {
		String symbol = data.getSymbol();
		boolean found = false;
		Iterator iterator = getOpenPositions().iterator();
		while (iterator.hasNext()) {
			Position2 pos = (Position2) iterator.next();

			boolean sameSymbol =
					pos.getDataset().getSymbol().equals(symbol);

			if (sameSymbol) {
				found = true;

				if (Position2.verbose)
					break;
			}
			if (Position2.verbose)
				break;
		}
		return found;

	}

	// Trading history for this virtual portfolio.
	public PerformanceTracker getLedger() {
		return ledger;
	}

	public void setLedger(PerformanceTracker ledger) {
		this.ledger = ledger;
	}

	/**
	 * The flag is only stored and returned; no method here reads it.
	 */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public double getCash() {
		return cash;
	}

	/**
	 * Overrides cash without touching equity or the side balances.
	 */
	public void setCash(double cash) {
		this.cash = cash;
	}

	public PerformanceTracker getSecondLedger() {
		return secondLedger;
	}

	public void setSecondLedger(PerformanceTracker secondLedger) {
		this.secondLedger = secondLedger;
	}

	public PerformanceTracker getThirdLedger() {
		return thirdLedger;
	}

	public void setThirdLedger(PerformanceTracker thirdLedger) {
		this.thirdLedger = thirdLedger;
	}

	public double getInitialAmount() {
		return initialAmount;
	}

	public void setInitialAmount(double initialAmount) {
		this.initialAmount = initialAmount;
	}

	/**
	 * Live queue: cancelOpposite adds to it and the order loops drain it.
	 */
	public List<Position2> getPendingPositions() {
		return pendingPositions;
	}

	/**
	 * A replacement list must be mutable, because the order methods add to it and clear it.
	 */
	public void setPendingPositions(List<Position2> pendingPositions) {
		this.pendingPositions = pendingPositions;
	}

	// The names the backtest engine and the script strategy use for the members above.

	public void updatePosition(Position2 pos, Calendar c, boolean lastDay) {
		updateCloseAt(pos, c, lastDay);
	}

	public void closeShort(Position2 pos, Calendar lastDay) {
		closeShortAt(pos, lastDay);
	}

	public void payShortTermTax(PerformanceTracker ledgerPtr, Calendar c) {
		settleStockSale(ledgerPtr, c);
	}

	public void payLongTermTax(PerformanceTracker ledgerPtr, Calendar c) {
		settleFuturesSale(ledgerPtr, c);
	}

	/**
	 * Records a zero-tax row through recordLongEntry; no balance or series changes.
	 */
	public void reinvestShortTermLoss(PerformanceTracker ledger, Calendar c) {
		recordLongEntry(ledger, c);
	}

	public void reinvestLongTermLoss(PerformanceTracker ledger, Calendar c) {
		recordShortEntry(ledger, c);
	}

	/**
	 * Order modes run here; fills of mode 0 orders come from updatePositions.
	 */
	public void updateQuotes(Calendar c) {
		processOrders(c);
	}

	public void updatePositions(Calendar c) {
		checkExits(c);
	}

	/**
	 * Returns the closed list, not the open one.
	 */
	public List<Position2> positions() {
		return closedPositions;
	}

	/**
	 * Returns the primary ledger, the same object as getLedger.
	 */
	public PerformanceTracker getScripts() {
		return ledger;
	}
	
}
