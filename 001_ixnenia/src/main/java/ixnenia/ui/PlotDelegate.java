/*
 * Adapts ChartHandler to the engine by passing each renderChart request to the engine's onEvent.
 */
package ixnenia.ui;

import ixnenia.ChartPanel2;

class PlotDelegate implements ChartHandler {
	final BacktestEngine owner;

	PlotDelegate(BacktestEngine owner) {
		super();
		this.owner = owner;
	}

	
		@Override
		public void renderChart(ChartPanel2 panel) {
			owner.onEvent(panel);
		}
	}
