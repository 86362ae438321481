/*
 * Runnable that removes the given indicator's menu item from the indicator menu that ChartPanel2
 * exposes for the stored panel.
 */
package ixnenia;

import ixnenia.plugin.Indicator;

class IndicatorMenuRemover implements Runnable {

    final Indicator indicator;
    final ChartPanel2 chartPanel;

    IndicatorMenuRemover(ChartPanel2 chartPanel, Indicator indicator) {
        this.chartPanel = chartPanel;
        this.indicator = indicator;
    }

    @Override
	public void run() {
        (ChartPanel2.getIndicatorMenu(chartPanel)).remove(indicator.getMenuItem());
    }
}
