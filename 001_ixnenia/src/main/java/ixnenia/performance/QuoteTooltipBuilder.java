/*
 * Builds tooltip text for the primary tracker's trade items, one block per item. toHtml writes a
 * fixed prefix and then, for each trade item, a title holding the item's index minus one. Five
 * rows follow: open, high, low, close and volume. Each row pairs the trade item's value with the
 * value at the same position in the row items. formatPair renders each pair and puts a placeholder
 * where a value is missing or NaN. Every literal fragment and the number pattern come from the
 * strings table that the static initializer fills.
 */
package ixnenia.performance;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class QuoteTooltipBuilder
{
	PerformanceTracker primaryLedger;

	PerformanceTracker secondaryLedger;

	PerformanceTracker tertiaryLedger;

	/**
	 * This runs per instance, after the static initializer has filled strings, so strings[6] is
	 * ready to serve as the DecimalFormat pattern.
	 */
	NumberFormat format = new DecimalFormat(QuoteTooltipBuilder.strings[6]);

	public QuoteTooltipBuilder(PerformanceTracker primary, PerformanceTracker secondary,
			PerformanceTracker tertiary)
	{
		primaryLedger = primary;
		secondaryLedger = secondary;
		tertiaryLedger = tertiary;
	}

	/** builds the text for every trade item of the first series */
	public String toHtml()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(strings[14]);
		// Only the trade items set the block count; row items past that count are not shown.
		for (int i = 0; i < primaryLedger.getTradeItems().size(); i++)
		{
			// The title shows the stored index less one, so index 5 prints as 4.
			sb.append(wrapTitle(strings[12]
					+ (primaryLedger.getTradeItems().get(i).getIndex() - 1)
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
		// Each list is checked separately, so a row-items list shorter than the trade items gives
		// a placeholder instead of an IndexOutOfBoundsException.
		if (primaryLedger.getTradeItems().size() > i)
		{
			aval = primaryLedger.getTradeItems().get(i).getOpen();
		}
		if (primaryLedger.getRowItems().size() > i)
		{
			bval = primaryLedger.getRowItems().get(i).getOpen();
		}
		return formatPair(strings[16], aval, bval);
	}

	private String highRow(int i)
	{
		Double aval = null;
		Double bval = null;
		if (primaryLedger.getTradeItems().size() > i)
		{
			aval = primaryLedger.getTradeItems().get(i).getHigh();
		}
		if (primaryLedger.getRowItems().size() > i)
		{
			bval = primaryLedger.getRowItems().get(i).getHigh();
		}
		return formatPair(strings[15], aval, bval);
	}

	private String lowRow(int i)
	{
		Double aval = null;
		Double bval = null;
		if (primaryLedger.getTradeItems().size() > i)
		{
			aval = primaryLedger.getTradeItems().get(i).getLow();
		}
		if (primaryLedger.getRowItems().size() > i)
		{
			bval = primaryLedger.getRowItems().get(i).getLow();
		}
		return formatPair(strings[5], aval, bval);
	}

	private String closeRow(int i)
	{
		Double aval = null;
		Double bval = null;
		if (primaryLedger.getTradeItems().size() > i)
		{
			aval = primaryLedger.getTradeItems().get(i).getClose();
		}
		if (primaryLedger.getRowItems().size() > i)
		{
			bval = primaryLedger.getRowItems().get(i).getClose();
		}
		return formatPair(strings[20], aval, bval);
	}

	/** uses the previous item's volume */
	private String volumeRow(int i)
	{
		Double aval = null;
		Double bval = null;
		// Volume lags by one: block i shows item i-1, so block 0 gets placeholders. For i=3 with
		// three items, 3 >= 3 passes and item 2 is read.
		if (primaryLedger.getTradeItems().size() >= i && i > 0)
		{
			aval = primaryLedger.getTradeItems().get(i - 1).getVolume();
		}
		if (primaryLedger.getRowItems().size() >= i && i > 0)
		{
			bval = primaryLedger.getRowItems().get(i - 1).getVolume();
		}
		return formatPair(strings[17], aval, bval);
	}

	/**
	 * Works like formatPair with a third column, but puts strings[19] between the values and
	 * closes the row with strings[18].
	 */
	private String formatTriple(String title, Double aval, Double bval,
			Double cval)
	{
		String placeholder = strings[1];
		String aText = placeholder;
		// x == x is false only for NaN, so NaN falls back to the placeholder, as null does.
		if (aval != null && aval.doubleValue() == aval.doubleValue())
		{
			aText = format.format(aval);
		}
		String bText = placeholder;
		if (bval != null && bval.doubleValue() == bval.doubleValue())
		{
			bText = format.format(bval);
		}
		String cText = placeholder;
		if (cval != null && cval.doubleValue() == cval.doubleValue())
		{
			cText = format.format(cval);
		}
		return strings[0] + title + strings[3] + strings[4] + aText + strings[19]
				+ strings[4] + bText + strings[19] + strings[4] + cText
				+ strings[18];
	}

	private String formatPair(String title, Double aval, Double bval)
	{
		String placeholder = strings[1];
		String aText = placeholder;
		if (aval != null && aval.doubleValue() == aval.doubleValue())
		{
			aText = format.format(aval);
		}
		String bText = placeholder;
		if (bval != null && bval.doubleValue() == bval.doubleValue())
		{
			bText = format.format(bval);
		}
		// The row is an opening fragment and the title, then each value preceded by a separator
		// and a cell fragment, then a closing fragment.
		return strings[0] + title + strings[3] + strings[4] + aText + strings[3]
				+ strings[4] + bText + strings[2];
	}

	/**
	 * Integer variant of the triple row: only null becomes the placeholder, since an Integer
	 * cannot be NaN, and it uses the pair row's separators.
	 */
	private String formatIntTriple(String title, Integer aval, Integer bval,
			Integer cval)
	{
		String aText = null;
		if (aval != null)
		{
			aText = format.format(aval);
		}
		else
		{
			aText = strings[1];
		}
		String bText = null;
		if (bval != null)
		{
			bText = format.format(bval);
		}
		else
		{
			bText = strings[1];
		}
		String cText = null;
		if (cval != null)
		{
			cText = format.format(cval);
		}
		else
		{
			cText = strings[1];
		}
		return strings[0] + title + strings[3] + strings[4] + aText + strings[3]
				+ strings[4] + bText + strings[3] + strings[4] + cText
				+ strings[2];
	}

	private String wrapTitle(String title)
	{
		return strings[8] + title + strings[10] + strings[7] + strings[7]
				+ strings[9];
	}

	/**
	 * Filled once by the static initializer; entry n holds the unmasked form of encoded entry n.
	 */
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
			// The mask depends only on the character's position and cycles every five characters,
			// so applying the same XOR again restores the input.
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
			// Interning lets equal fragments share one String instance.
			strings[n] = new String(src).intern();
		}
	}
}
