package ixnenia.performance;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class QuoteTooltipBuilder
{
	PerformanceTracker seriesA;

	PerformanceTracker seriesB;

	PerformanceTracker seriesC;

	NumberFormat format = new DecimalFormat(QuoteTooltipBuilder.strings[6]);

	public QuoteTooltipBuilder(PerformanceTracker a, PerformanceTracker b,
			PerformanceTracker c)
	{
		seriesA = a;
		seriesB = b;
		seriesC = c;
	}

	/** builds the text for every trade item of the first series */
	public String toHtml()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(strings[14]);
		for (int i = 0; i < seriesA.getTradeItems().size(); i++)
		{
			sb.append(wrapTitle(strings[12]
					+ (((PricePoint) seriesA.getTradeItems().get(i)).getIndex() - 1)
					+ strings[13]));
			sb.append(openRow(i));
			sb.append(highRow(i));
			sb.append(lowRow(i));
			sb.append(closeRow(i));
			sb.append(volumeRow(i));
		}
		sb.append(strings[11]);
		return sb.toString();
	}

	private String openRow(int i)
	{
		Double aval = null;
		Double bval = null;
		if (seriesA.getTradeItems().size() > i)
		{
			aval = ((PricePoint) seriesA.getTradeItems().get(i)).getOpen();
		}
		if (seriesA.getRowItems().size() > i)
		{
			bval = ((PricePoint) seriesA.getRowItems().get(i)).getOpen();
		}
		return formatPair(strings[16], aval, bval);
	}

	private String highRow(int i)
	{
		Double aval = null;
		Double bval = null;
		if (seriesA.getTradeItems().size() > i)
		{
			aval = ((PricePoint) seriesA.getTradeItems().get(i)).getHigh();
		}
		if (seriesA.getRowItems().size() > i)
		{
			bval = ((PricePoint) seriesA.getRowItems().get(i)).getHigh();
		}
		return formatPair(strings[15], aval, bval);
	}

	private String lowRow(int i)
	{
		Double aval = null;
		Double bval = null;
		if (seriesA.getTradeItems().size() > i)
		{
			aval = ((PricePoint) seriesA.getTradeItems().get(i)).getLow();
		}
		if (seriesA.getRowItems().size() > i)
		{
			bval = ((PricePoint) seriesA.getRowItems().get(i)).getLow();
		}
		return formatPair(strings[5], aval, bval);
	}

	private String closeRow(int i)
	{
		Double aval = null;
		Double bval = null;
		if (seriesA.getTradeItems().size() > i)
		{
			aval = ((PricePoint) seriesA.getTradeItems().get(i)).getClose();
		}
		if (seriesA.getRowItems().size() > i)
		{
			bval = ((PricePoint) seriesA.getRowItems().get(i)).getClose();
		}
		return formatPair(strings[20], aval, bval);
	}

	/** uses the previous item's volume */
	private String volumeRow(int i)
	{
		Double aval = null;
		Double bval = null;
		if (seriesA.getTradeItems().size() >= i && i > 0)
		{
			aval = ((PricePoint) seriesA.getTradeItems().get(i - 1)).getVolume();
		}
		if (seriesA.getRowItems().size() >= i && i > 0)
		{
			bval = ((PricePoint) seriesA.getRowItems().get(i - 1)).getVolume();
		}
		return formatPair(strings[17], aval, bval);
	}

	private String formatTriple(String title, Double aval, Double bval,
			Double cval)
	{
		String tip = strings[1];
		String s1 = tip;
		if (aval != null && aval.doubleValue() == aval.doubleValue())
		{
			s1 = format.format(aval);
		}
		String val = s1;
		String s2 = tip;
		if (bval != null && bval.doubleValue() == bval.doubleValue())
		{
			s2 = format.format(bval);
		}
		String val2 = s2;
		String s3 = tip;
		if (cval != null && cval.doubleValue() == cval.doubleValue())
		{
			s3 = format.format(cval);
		}
		String val3 = s3;
		return strings[0] + title + strings[3] + strings[4] + val + strings[19]
				+ strings[4] + val2 + strings[19] + strings[4] + val3
				+ strings[18];
	}

	private String formatPair(String title, Double aval, Double bval)
	{
		String tip = strings[1];
		String s1 = tip;
		if (aval != null && aval.doubleValue() == aval.doubleValue())
		{
			s1 = format.format(aval);
		}
		String val = s1;
		String s2 = tip;
		if (bval != null && bval.doubleValue() == bval.doubleValue())
		{
			s2 = format.format(bval);
		}
		String val2 = s2;
		return strings[0] + title + strings[3] + strings[4] + val + strings[3]
				+ strings[4] + val2 + strings[2];
	}

	private String formatIntTriple(String title, Integer aval, Integer bval,
			Integer cval)
	{
		String val = null;
		if (aval != null)
		{
			val = format.format(aval);
		}
		else
		{
			val = strings[1];
		}
		String val2 = null;
		if (bval != null)
		{
			val2 = format.format(bval);
		}
		else
		{
			val2 = strings[1];
		}
		String val3 = null;
		if (cval != null)
		{
			val3 = format.format(cval);
		}
		else
		{
			val3 = strings[1];
		}
		return strings[0] + title + strings[3] + strings[4] + val + strings[3]
				+ strings[4] + val2 + strings[3] + strings[4] + val3
				+ strings[2];
	}

	private String wrapTitle(String title)
	{
		return strings[8] + title + strings[10] + strings[7] + strings[7]
				+ strings[9];
	}

	private static final String[] strings;

	static
	{
		// entries are XOR-masked with a repeating five-character key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] src = encoded[n].toCharArray();
			for (int i = 0; i < src.length; i++)
			{
				int mask;
				switch (i % 5)
				{
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 66;
					break;
				default:
					mask = 2;
					break;
				}
				src[i] ^= mask;
			}
			strings[n] = new String(src).intern();
		}
	}
}
