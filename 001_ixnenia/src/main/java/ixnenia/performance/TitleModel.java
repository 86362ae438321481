/*
 * Renders the figures of three performance trackers as an HTML table. It builds a header row of
 * tracker titles, then one row for each figure with a cell for each tracker. Each figure is a
 * function applied to every tracker in turn, and a null, NaN or infinite result prints as a dash.
 */
package ixnenia.performance;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.function.Function;

/**
 * Text of a backtest's title label: the main figures of its three trackers side by side, as an
 * HTML table.
 */
public class TitleModel
{
	private final PerformanceTracker[] trackers;

	/**
	 * Grouping separators and two decimals: 1234.5 prints as 1,234.50.
	 */
	private final NumberFormat format = new DecimalFormat("#,##0.00");

	public TitleModel(PerformanceTracker primary, PerformanceTracker secondary,
			PerformanceTracker tertiary)
	{
		// The array order sets the column order; all three trackers must be non-null, because
		// title and row call them directly.
		trackers = new PerformanceTracker[] { primary, secondary, tertiary };
	}

	public String text()
	{
		StringBuilder sb = new StringBuilder("<html><table><tr><td></td>");
		for (PerformanceTracker tracker : trackers)
		{
			sb.append("<th>").append(title(tracker)).append("</th>");
		}
		sb.append("</tr>");
		row(sb, "Net value", t -> t.netValue());
		row(sb, "Profit %", t -> t.cashPercent());
		row(sb, "Annual %", t -> t.annualizedReturn());
		row(sb, "Max. drawdown %", t -> t.getMaxDrawdown());
		// The trade count is widened to double to fit the figure type, so 12 trades print as
		// 12.00.
		row(sb, "Trades", t -> (double) t.getTradeCount());
		row(sb, "Win rate %", t -> t.winRate());
		row(sb, "Profit factor", t -> t.profitFactor());
		return sb.append("</table></html>").toString();
	}

	private String title(PerformanceTracker tracker)
	{
		// A label takes precedence over the calculation mode. Without a label, the primary mode
		// reads Long, the tertiary mode reads Short, and any other mode reads Short cost.
		if (tracker.getLabel() != null)
		{
			return tracker.getLabel();
		}
		switch (tracker.getCalcMode())
		{
			case PerformanceTracker.MODE_PRIMARY:
				return "Long";
			case PerformanceTracker.MODE_TERTIARY:
				return "Short";
			default:
				return "Short cost";
		}
	}

	private void row(StringBuilder sb, String name, Function<PerformanceTracker, Double> figure)
	{
		sb.append("<tr><td>").append(name).append("</td>");
		for (PerformanceTracker tracker : trackers)
		{
			Double value = figure.apply(tracker);
			sb.append("<td align=right>");
			if (value == null || value.isNaN() || value.isInfinite())
			{
				sb.append("-");
			}
			else
			{
				sb.append(format.format(value));
			}
			sb.append("</td>");
		}
		sb.append("</tr>");
	}
}
