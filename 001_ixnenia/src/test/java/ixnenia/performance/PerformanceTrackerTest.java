package ixnenia.performance;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import com.sosnoski.util.array.DoubleArray;

import ixnenia.core.Dataset;
import ixnenia.model.TradeSimulator;
import ixnenia.ui.AccountSettings;

/**
 * The tax members the backtest engine rolls and the simulator settles in January.
 */
public class PerformanceTrackerTest {

	private static Dataset dataset() {
		Dataset d = new Dataset();
		d.setSymbol("T");
		DoubleArray time = new DoubleArray(), close = new DoubleArray();
		for (int i = 0; i < 10; i++) {
			time.add(978307200000L + i * 86400000L);
			close.add(10);
		}
		d.setTime(time);
		d.setClose(close);
		return d;
	}

	@Test
	public void taxMembersRollAndSettle() {
		AccountSettings settings = new AccountSettings();
		settings.setShortTermTax(20);
		settings.setLongTermTax(10);
		TradeSimulator sim = new TradeSimulator(settings, null, dataset(), 10000, null, null);
		PerformanceTracker t = sim.getLedger();
		Calendar jan = new GregorianCalendar(2003, Calendar.JANUARY, 2);

		t.setYearShortTermGain(100);
		assertEquals(100.0, t.getShortTermGain(), 0);
		// year end: the year's gain is carried, the year starts from zero
		t.setCarriedShortTermGain(t.getShortTermGain());
		t.setYearShortTermGain(0);
		assertEquals(0.0, t.getShortTermGain(), 0);

		// 50 of carried losses offset half of the carried gain of 100: 20 % of 50 back
		t.getGainSeries().set(0, 50.0);
		sim.payShortTermTax(t, jan);
		assertEquals(10.0, t.getShortTermTaxTotal(), 1e-9);
		assertEquals(10010.0, sim.getEquity(), 1e-9);
		assertEquals(0.0, t.getGainSeries().get(0), 0);

		// long term: a carried gain of 30 against 80 of losses, 10 % of 30 back
		t.setCarriedLongTermGain(30);
		assertEquals(30.0, t.getLossLowWater(), 0);
		t.getLossSeries().set(0, 80.0);
		sim.payLongTermTax(t, jan);
		assertEquals(3.0, t.getLongTermTaxTotal(), 1e-9);
		assertEquals(10013.0, sim.getEquity(), 1e-9);
	}

	@Test
	public void annualReturnIsOverTheBacktestsCalendarSpan() {
		// two daily bars at 100 and 121, in a backtest over two years
		Dataset d = new Dataset();
		d.setSymbol("T");
		for (double close : new double[] {100, 121}) {
			d.getTime().add(978307200000L + d.getTime().size() * 86400000L);
			d.getOpen().add(close);
			d.getHigh().add(close);
			d.getLow().add(close);
			d.getClose().add(close);
			d.getVolume().add(1000);
		}
		long from = (long) d.getTime().get(0);
		TradeSimulator sim = new TradeSimulator(new AccountSettings(), null, d, 10000, new Date(from),
				new Date(from + (long) (2 * 365.2425 * 86400000L)));
		sim.openLongLots(d, 0, 100L, 0L, false);
		PerformanceTracker t = sim.getLedger();
		for (int i = 0; i < 2; i++) {
			Calendar day = new GregorianCalendar();
			day.setTimeInMillis((long) d.getTime().get(i));
			t.advanceDay(day);
		}
		// 10000 grew to 12100: 10 % a year
		assertEquals(10.0, t.annualizedReturn(), 1e-9);
	}
}
