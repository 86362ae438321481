package ixnenia.ui;

import ixnenia.ChartPanel2;

/**
 * Receives the chart a backtest's trade was loaded into, to plot the strategy on it. It is also
 * known as {@link ChartHandler}; setChart and renderChart are the same call.
 */
public interface ChartListener {

	void renderChart(ChartPanel2 panel);

	default void setChart(ChartPanel2 chart) {
		renderChart(chart);
	}
}
