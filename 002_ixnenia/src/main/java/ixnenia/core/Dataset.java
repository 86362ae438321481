/*
 * Holds one instrument's price history as growable double arrays (open, high, low, close, volume
 * and time), plus per-bar boolean signal arrays and chart-side state. The getBar methods map a
 * Calendar instant to an index into the time array, which they scan in ascending order. getBarFast
 * starts its scan at a shared cursor and moves that cursor after each hit. Signals, cursor, chart,
 * stop values and alert starts are transient and are dropped on serialization. Alert starts are
 * kept per script, so setScriptId selects the entry that getAlertStart and setAlertStart use.
 */
package ixnenia.core;

import com.sosnoski.util.array.BooleanArray;
import com.sosnoski.util.array.DoubleArray;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnenia.jfreechart.MutableOHLCSeries;

/**
 *
 * This class is a data structure for the stock data
 * it contains the open , closes, high, and low values and sell and
 * buy events
 *
 */
public class Dataset implements Serializable, Comparable {

	private Integer tickerId;
	private String symbol;
	private String companyName;
	private Interval interval;
	private DoubleArray openArray = new DoubleArray(100, 100);
	private DoubleArray highArray = new DoubleArray(100, 100);
	private DoubleArray lowArray = new DoubleArray(100, 100);
	private DoubleArray closeArray = new DoubleArray(100, 100);
	private DoubleArray volumeArray = new DoubleArray(100, 100);
	/**
	 * Holds epoch milliseconds as doubles, compared against Calendar.getTimeInMillis; the bar
	 * searches stop early, so the values must be ascending.
	 */
	private DoubleArray timeArray = new DoubleArray(100, 100);

	private Dataset parent;

	// other stocks, for groups
	private List<Dataset> stockList;
	private DoubleArray scoreArray;

	// the original dataset
	private Dataset originalDataset;


	private static transient DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Transient, so after deserialization these are null, cursor is 0 and dataAvailable is false.
	 */
	private transient BooleanArray buy;
	private transient BooleanArray sell;
	private transient BooleanArray shortSell;
	private transient BooleanArray cover;
	private transient BooleanArray filter;
	private transient MutableOHLCSeries series;

	/**
	 * Start index for getBarFast; it is 0 until set.
	 */
	private transient int cursor;

	private transient IStockChart stockChart;

	private transient Integer stockId;

	private transient Double trailstop;
	private transient Double sellafter;

	// alert start per script id
	private transient Map<Integer, Integer> alertStart;
	private transient Integer scriptId;
	private transient boolean dataAvailable;


	/**
	 * Truncates sellafter and adds it to the purchase bar, e.g. bought 10 and sellafter 5.7 give
	 * 15; when unset it returns Integer.MIN_VALUE, which is never a valid bar index.
	 */
	public int getSellafter(int bought) {
		if (sellafter == null) return Integer.MIN_VALUE;

		return bought + sellafter.intValue();
	}

	public void setSellafter(Double sellafter) {
		this.sellafter = sellafter;
	}

	public DoubleArray getOpen() {
		return openArray;
	}

	public DoubleArray getHigh() {
		return highArray;
	}

	public DoubleArray getLow() {
		return lowArray;
	}

	public DoubleArray getClose() {
		return closeArray;
	}

	public DoubleArray getVolume() {
		return volumeArray;
	}

	public DoubleArray getTime() {
		return timeArray;
	}

	public MutableOHLCSeries getSeries() {
		return series;
	}


	public void setSeries(MutableOHLCSeries series) {
		this.series = series;
	}

	//////////////////////////////////////////////////////////////
	//                 A P I                                    //
	//////////////////////////////////////////////////////////////

	public int getBar(Calendar c) {
		try {
			int size = timeArray.size();
			double[] dTimeArray = timeArray.toArray();
			for (int i = 0; i < size; i++) {

				// Picks the bar whose span contains the instant: time[i] <= t and either i is the
				// last bar or the next bar starts after t. With times [100,200,300], t=250 gives
				// 1, t=400 gives 2 and t=50 gives -1.
				if (dTimeArray[i] <= c.getTimeInMillis() && (size == i + 1 || dTimeArray[i + 1] > c.getTimeInMillis())) {
					return i;
				}
				// Because times ascend, a bar already later than t means no earlier match can
				// follow.
				if (timeArray.get(i) > c.getTimeInMillis()) {
					return -1;
				}
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			throw ex;
		}
		// Also reached when the time array is empty.
		return -1;

	}

	/**
	 * Runs the same containing-bar search as getBar, but on originalDataset's times, so
	 * originalDataset must be set.
	 */
	public int getBarOriginalDataset(Calendar c) {
		try {
			int size = originalDataset.getTime().size();
			double[] dTimeArray = originalDataset.getTime().toArray();
			for (int i = 0; i < size; i++) {

				if (dTimeArray[i] <= c.getTimeInMillis() && (size == i + 1 || dTimeArray[i + 1] > c.getTimeInMillis())) {
					return i;
				}
				if (dTimeArray[i] > c.getTimeInMillis()) {
					return -1;
				}
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			throw ex;
		}
		return -1;

	}

	/**
	 * Scans from cursor, so instants earlier than the bar at cursor return -1 until setCursor(0).
	 * previousBar true finds the containing bar and false needs an exact time match. A hit leaves
	 * cursor one bar back: with times [100,200,300] and cursor 0, t=200 returns 1 and keeps cursor
	 * 0, then t=300 returns 2 and sets cursor 1.
	 */
	public int getBarFast(Calendar c, boolean previousBar) {
		int size = timeArray.size();
		if (previousBar) {
			for (int i = cursor; i < size; i++) {
				if (timeArray.get(i) <= c.getTimeInMillis() && (size == i + 1 || timeArray.get(i + 1) > c.getTimeInMillis())) {
					if (i > 0) setCursor(i - 1);
					return i;
				}
				if (timeArray.get(i) > c.getTimeInMillis()) {
					return -1;
				}
			}
		} else {
			for (int i = cursor; i < size; i++) {
				if (timeArray.get(i) == c.getTimeInMillis()) {
					if (i > 0) setCursor(i - 1);
					return i;
				}
				if (timeArray.get(i) > c.getTimeInMillis()) {
					return -1;
				}
			}
		}
		return -1;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public BooleanArray getBuy() {
		return buy;
	}

	public void setBuy(BooleanArray buy) {
		// Checked only when assertions are enabled; a signal array must have one entry per close
		// value.
		assert buy == null || buy.size() == getClose().size();
		this.buy = buy;
	}

	public BooleanArray getSell() {
		return sell;
	}

	public void setSell(BooleanArray sell) {
		assert sell == null || sell.size() == getClose().size();
		this.sell = sell;
	}

	public DoubleArray getScore() {
		return scoreArray;
	}

	public void setScore(DoubleArray scoreArray) {
		this.scoreArray = scoreArray;
	}

	public List<Dataset> getStockList() {
		return stockList;
	}

	public void setStockList(List<Dataset> stockList) {
		this.stockList = stockList;
	}

	public Double getTrailstop() {
		return trailstop;
	}

	public void setTrailstop(Double trailstop) {
		this.trailstop = trailstop;
	}

	/**
	 * Returns the same field as getTrailstop.
	 */
	public Double getStop() {
		return trailstop;
	}

	public IStockChart getStockChart() {
		return stockChart;
	}

	public void setStockChart(IStockChart stockChart) {
		this.stockChart = stockChart;
	}

	public Interval getInterval() {
		return interval;
	}

	public void setInterval(Interval interval) {
		this.interval = interval;
	}

	public BooleanArray getFilter() {
		return filter;
	}

	public void setFilter(BooleanArray filter) {
		this.filter = filter;
	}


	@Override
	public int compareTo(Object o) {
		Dataset other = (Dataset) o;
		return getSymbol().compareTo(other.getSymbol());
	}

	public Integer getStockId() {
		return stockId;
	}

	public void setStockId(Integer stockId) {
		this.stockId = stockId;
	}

	public BooleanArray getShortSell() {
		return shortSell;
	}

	public void setShortSell(BooleanArray shortSell) {
		assert shortSell == null || shortSell.size() == getClose().size();
		this.shortSell = shortSell;
	}

	public BooleanArray getCover() {
		return cover;
	}

	public void setCover(BooleanArray cover) {
		assert cover == null || cover.size() == getClose().size();
		this.cover = cover;
	}

	public Dataset getParent() {
		return parent;
	}

	public void setParent(Dataset parent) {
		this.parent = parent;
	}

	public void setOpen(DoubleArray openArray) {
		this.openArray = openArray;
	}

	public void setHigh(DoubleArray highArray) {
		this.highArray = highArray;

	}

	public void setLow(DoubleArray lowArray) {
		this.lowArray = lowArray;
	}

	public void setClose(DoubleArray closeArray) {
		this.closeArray = closeArray;

	}

	public void setVolume(DoubleArray volumeArray) {
		this.volumeArray = volumeArray;

	}

	public void setTime(DoubleArray timeArray) {
		this.timeArray = timeArray;
	}

	/**
	 * Creates the map lazily and reports 0 for a script with no stored start; a null scriptId is a
	 * usable HashMap key.
	 */
	public int getAlertStart() {
		if (alertStart == null) {
			alertStart = new HashMap<>();
		}
		if (!alertStart.containsKey(scriptId)) return 0;
		return alertStart.get(scriptId);
	}

	/**
	 * Stores under the current scriptId, so setScriptId must come first.
	 */
	public void setAlertStart(int alertStart) {
		if (this.alertStart == null) {
			this.alertStart = new HashMap<>();
		}
		this.alertStart.put(scriptId, alertStart);
	}

	public Integer getTickerId() {
		return tickerId;
	}

	public void setTickerId(Integer tickerId) {
		this.tickerId = tickerId;
	}


	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setScriptId(Integer scriptId) {
		this.scriptId = scriptId;
	}

	public boolean isDataAvailable() {
		return dataAvailable;
	}

	public void setDataAvailable(boolean dataAvailable) {
		this.dataAvailable = dataAvailable;
	}

	public Dataset getOriginalDataset() {
		return originalDataset;
	}

	public void setOriginalDataset(Dataset originalDataset) {
		this.originalDataset = originalDataset;
	}

	@Override
	public boolean equals(Object obj) {
		Dataset other = (Dataset) obj;
		return this.symbol.equals(other.symbol) && interval.getSeconds() == other.interval.getSeconds();

	}

	/**
	 * A constant hash keeps every pair of equal datasets in the same bucket, consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
		return 1;
	}
}
