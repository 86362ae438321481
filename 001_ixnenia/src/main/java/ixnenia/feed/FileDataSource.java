/*
 * Data source with no backing feed: its symbol list is empty, quote fetches return null, and
 * download, load, import, adjust, reset and flush calls do nothing. Its working parts are interval
 * building and merging. intervalOf turns a length in seconds into a labelled Interval,
 * getIntervals lists a fixed set or a ladder of standard lengths built from intervalOf, and merge
 * averages several datasets into one series over a shared time axis. All labels and the source
 * name come from a string table filled once in the static initializer.
 */
package ixnenia.feed;

import com.sosnoski.util.array.DoubleArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.dao.PriceBar;
import ixnenia.dao.StockDataset;
import ixnenia.model2.DataHandler;

public class FileDataSource extends DataSource {
	/**
	 * Assigned once, at the end of the static initializer, from the first string it builds, and
	 * returned by getName.
	 */
	public static final String sourceName;
	File dataFile;

	public FileDataSource() {
	}

	@Override
	public List<String> getSymbols() {
		// A new empty list on every call, so a caller that adds to it affects nobody else.
		return new ArrayList();
	}

	@Override
	public void downloadHistory(final StockDataset stock, final String source,
			final Date from, final Date to, final boolean fillData)
					throws FileNotFoundException, IOException {
	}

	@Override
	public Interval[] getIntervals() {
		// The two hex literals are 86400 and 604800 seconds, one day and seven days, listed around
		// the 1, 2, 3 and 5 minute lengths.
		return (new Interval[] { intervalOf(0x15180), intervalOf(60),
				intervalOf(120), intervalOf(180), intervalOf(300),
				intervalOf(0x93a80), });
	}

	/**
	 * Listed lengths get a fixed label from the string table, used as both name arguments of
	 * Interval. Other lengths get a count plus a unit suffix, and the count uses integer division:
	 * 90 is not a listed case and falls in the minute branch, so its label is 1 with strings[1]
	 * while its length stays 90.
	 */
	public static Interval intervalOf(final int seconds) {
		switch (seconds) {
		case 1:
			return new Interval(strings[6], strings[6], seconds);
		case 10:
			return new Interval(strings[12], strings[12], seconds);
		case 30:
			return new Interval(strings[14], strings[14], seconds);
		case 60:
			return new Interval(strings[9], strings[9], seconds);
		case 120:
			return new Interval(strings[7], strings[7], seconds);
		case 180:
			return new Interval(strings[8], strings[8], seconds);
		case 300:
			return new Interval(strings[5], strings[5], seconds);
		case 600:
			return new Interval(strings[10], strings[10], seconds);
		case 900:
			return new Interval(strings[3], strings[3], seconds);
		case 1800:
			return new Interval(strings[15], strings[15], seconds);
		case 3600:
			return new Interval(strings[4], strings[4], seconds);
		case 7200:
			return new Interval(strings[16], strings[16], seconds);
		case 86400:
			return new Interval(strings[13], strings[13], 0x15180);
		case 604800:
			return new Interval(strings[11], strings[11], 0x93a80);
		}
		// minutes below one hour, seconds below one minute, hours otherwise
		if (seconds > 59 && seconds < 3600)
			return new Interval((new StringBuilder()).append(seconds / 60)
					.append(strings[1]).toString(),
					(new StringBuilder()).append(seconds / 60)
					.append(strings[1]).toString(), seconds);
		// Covers every unlisted value below 60, zero and negatives included; 45 gives the label 45
		// followed by strings[0].
		if (seconds < 60)
			return new Interval((new StringBuilder())
					.append((new StringBuilder()).append(seconds).toString())
					.append(strings[0]).toString(),
					(new StringBuilder())
					.append((new StringBuilder()).append(seconds).toString())
					.append(strings[0]).toString(),
					seconds);
		// Only unlisted lengths of 3600 or more get here, and the remainder is dropped: 10800
		// gives 3 with strings[2], and 5400 gives 1.
		return new Interval((new StringBuilder()).append(seconds / 3600)
				.append(strings[2]).toString(),
				(new StringBuilder()).append(seconds / 3600)
				.append(strings[2]).toString(), seconds);
	}

	/**
	 * Returns the lengths from the given one up the standard ladder, stopping before one day.
	 * Example: 45 adds 45, then 60, 120, 180, 300, 600, 900, 1800, 3600 and 7200; the next step is
	 * 86400, which ends the loop without being added.
	 */
	@Override
	public Interval[] getIntervals(int seconds) {
		// Zero becomes one second, so that ladder starts 1, 10, 30, 60.
		if (seconds == 0)
			seconds = 1;
		List list = new ArrayList();
		// Exactly one day gives day and week, in that order.
		if (seconds == 0x15180) {
			list.add(intervalOf(0x15180));
			list.add(intervalOf(0x93a80));
			return (Interval[]) list.toArray(new Interval[list.size()]);
		}
		// Lengths longer than one day return only themselves.
		if (seconds >= 0x15180) {
			list.add(intervalOf(seconds));
			return (Interval[]) list.toArray(new Interval[list.size()]);
		}
		do {
			// The loop ends once the ladder reaches a day, so the daily length is never added on
			// this path.
			if (seconds >= 0x15180) {
				return (Interval[]) list.toArray(new Interval[list.size()]);
			}
			list.add(intervalOf(seconds));
			if (seconds < 10)
				seconds = 10;
			else if (seconds < 30)
				seconds = 30;
			else if (seconds < 60)
				seconds = 60;
			else if (seconds < 120)
				seconds = 120;
			else if (seconds < 180)
				seconds = 180;
			else if (seconds < 300)
				seconds = 300;
			else if (seconds < 600)
				seconds = 600;
			else if (seconds < 900)
				seconds = 900;
			else if (seconds < 1800)
				seconds = 1800;
			else if (seconds < 3600)
				seconds = 3600;
			else if (seconds < 7200)
				seconds = 7200;
			else if (seconds < 0x15180)
				seconds = 0x15180;
			else
				seconds =  0x15180;
		} while (true);
	}

	@Override
	public boolean supportsAdjustment() {
		return false;
	}

	@Override
	public void setDataset(final Dataset dataset) {
	}

	@Override
	public void loadPrices(final DataHandler handler, final String symbol) {
	}

	@Override
	public void reset() {
	}

	@Override
	public String getLabel(final String symbol) {
		// Every symbol gets the same label.
		return strings[17];
	}

	@Override
	public boolean isRealTime() {
		return false;
	}

	@Override
	public void flush() {

	}

	@Override
	public boolean isCached() {
		return false;
	}

	@Override
	public boolean isAdjustable() {
		return true;
	}

	@Override
	public String getName() {
		return sourceName;
	}

	@Override
	public String fetchQuote(final String symbol) {
		// Returns null for every symbol, so callers must handle a null quote.
		return null;
	}

	@Override
	public void importData(final Dataset dataset, boolean fillData) {

	}

	@Override
	public void adjustBar(final PriceBar bar) {

	}

	/**
	 * A composite of the datasets at the given times: open, high, low and close are the means
	 * of the datasets that have a bar at that time, volume is their sum. Times at which no
	 * dataset has a bar are left out.
	 */
	public Dataset merge(DoubleArray time, List<Dataset> datasets) {
		// The result starts empty and gains one bar per time that at least one dataset covers.
		Dataset result = new Dataset();
		for (Dataset dataset : datasets) {
			// Each cursor is set to 0 here and again after the scan, so every dataset is read from
			// its first bar and left at the same position afterwards.
			dataset.setCursor(0);
		}
		// One calendar is reused for every time; each value in time is taken as epoch
		// milliseconds.
		Calendar c = new GregorianCalendar();
		for (int i = 0; i < time.size(); i++) {
			c.setTimeInMillis((long) time.get(i));
			double open = 0, high = 0, low = 0, close = 0, volume = 0;
			int count = 0;
			for (Dataset dataset : datasets) {
				int bar = dataset.getBarFast(c, false);
				// -1 means this dataset has no bar at the time, so it adds to neither the sums nor
				// count.
				if (bar == -1) {
					continue;
				}
				open += dataset.getOpen().get(bar);
				high += dataset.getHigh().get(bar);
				low += dataset.getLow().get(bar);
				close += dataset.getClose().get(bar);
				volume += dataset.getVolume().get(bar);
				count++;
			}
			// Skipping zero-count times avoids dividing by zero and drops times nobody covers; an
			// empty dataset list therefore yields an empty result.
			if (count == 0) {
				continue;
			}
			result.getTime().add(time.get(i));
			// Example: closes 10 and 12 with volumes 100 and 300 give close 11 and volume 400; if
			// only one dataset had a bar, its values pass through unchanged.
			result.getOpen().add(open / count);
			result.getHigh().add(high / count);
			result.getLow().add(low / count);
			result.getClose().add(close / count);
			result.getVolume().add(volume);
		}
		for (Dataset dataset : datasets) {
			dataset.setCursor(0);
		}
		return result;
	}

	private static final String[] strings;

	// decodes the obfuscated string constants; the first one is the source name
	static {
		// Builds nineteen strings: each character is XORed with a key that cycles through five
		// values by index. The first string built becomes the source name, and the next eighteen
		// fill slots 0 to 17 in order as j steps through the cases. The array reference always
		// ends up as tmp, and case 16 ends the loop.
		String[] is, tmp;
		tmp = is = new String[18];
		String name = null;
		int i = 0;
		String s = "";
		int j = 17;
		decode: do {
			char ac[] = s.toCharArray();
			int k = ac.length;
			int l = 0;
			do {
				if (k <= l) {
					String s1 = (new String(ac)).intern();
					switch (j) {
					case 0:
						is[i] = s1;
						is = tmp;
						i = 2;
						s = "";
						j = 1;
						break;

					case 1:
						is[i] = s1;
						is = tmp;
						i = 3;
						s = "";
						j = 2;
						break;

					case 2:
						is[i] = s1;
						is = tmp;
						i = 4;
						s = "";
						j = 3;
						break;

					case 3:
						is[i] = s1;
						is = tmp;
						i = 5;
						s = "";
						j = 4;
						break;

					case 4:
						is[i] = s1;
						is = tmp;
						i = 6;
						s = "";
						j = 5;
						break;

					case 5:
						is[i] = s1;
						is = tmp;
						i = 7;
						s = "";
						j = 6;
						break;

					case 6:
						is[i] = s1;
						is = tmp;
						i = 8;
						s = "";
						j = 7;
						break;

					case 7:
						is[i] = s1;
						is = tmp;
						i = 9;
						s = "";
						j = 8;
						break;

					case 8:
						is[i] = s1;
						is = tmp;
						i = 10;
						s = "";
						j = 9;
						break;

					case 9:
						is[i] = s1;
						is = tmp;
						i = 11;
						s = "";
						j = 10;
						break;

					case 10:
						is[i] = s1;
						is = tmp;
						i = 12;
						s = "";
						j = 11;
						break;

					case 11:
						is[i] = s1;
						is = tmp;
						i = 13;
						s = "";
						j = 12;
						break;

					case 12:
						is[i] = s1;
						is = tmp;
						i = 14;
						s = "";
						j = 13;
						break;

					case 13:
						is[i] = s1;
						is = tmp;
						i = 15;
						s = "";
						j = 14;
						break;

					case 14:
						is[i] = s1;
						is = tmp;
						i = 16;
						s = "";
						j = 15;
						break;

					case 15:
						is[i] = s1;
						is = tmp;
						i = 17;
						s = "";
						j = 16;
						break;

					case 16:
						is[i] = s1;
						break decode;

					case 17:
						name = s1;
						s = "";
						j = -1;
						break;

					default:
						is[i] = s1;
						is = tmp;
						i = 1;
						s = "";
						j = 0;
						break;
					}
					break;
				}
				switch (l % 5) {
				case 0:
					ac[l] ^= 0x3a;
					break;

				case 1:
					ac[l] ^= 0x14;
					break;

				case 2:
					ac[l] ^= 0x61;
					break;

				case 3:
					ac[l] ^= 0x2b;
					break;

				default:
					ac[l] ^= 4;
					break;
				}
				l++;
			} while (true);
		} while (true);
		// Both static finals are assigned after the loop, so each gets exactly one assignment.
		strings = tmp;
		sourceName = name;
	}
}
