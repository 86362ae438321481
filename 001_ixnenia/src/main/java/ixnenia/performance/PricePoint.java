/*
 * Mutable holder for one price bar: a position index plus open, high, low, close and volume, each
 * read and written through its own getter and setter with no checks.
 */
package ixnenia.performance;

public class PricePoint
{
	/**
	 * Every field stays 0 until its setter is called, so an unset bar reads as zeros.
	 */
	private int index;

	private double open;

	private double high;

	private double low;

	private double close;

	private double volume;

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public double getOpen()
	{
		return open;
	}

	public void setOpen(double open)
	{
		this.open = open;
	}

	public double getHigh()
	{
		return high;
	}

	public void setHigh(double high)
	{
		this.high = high;
	}

	public double getVolume()
	{
		return volume;
	}

	public void setVolume(double volume)
	{
		this.volume = volume;
	}

	/**
	 * @return the low
	 */
	public double getLow()
	{
		return low;
	}

	public void setClose(double close)
	{
		this.close = close;
	}

	public double getClose()
	{
		return close;
	}

	public void setLow(double low)
	{
		this.low = low;
	}
}
