/*
 * Copies the title model's text into the title label and the tooltip builder's HTML into the
 * detail label of the component that BacktestEngine.ownerOf returns.
 */
package ixnenia.ui;

import ixnenia.performance.QuoteTooltipBuilder;
import ixnenia.performance.TitleModel;

/**
 * Runnable that updates the title and detail labels.
 */
class LabelUpdateTask implements Runnable {

	private final TitleModel titleModel;
	private final QuoteTooltipBuilder detailModel;
	private final BacktestEngine owner;

	LabelUpdateTask(BacktestEngine owner, TitleModel titleModel, QuoteTooltipBuilder detailModel) {
		this.owner = owner;
		this.titleModel = titleModel;
		this.detailModel = detailModel;
	}

	public void run() {
		// Both texts are read from the models each time run executes.
		BacktestEngine.ownerOf(owner).titleLabel().setText(titleModel.text());
		BacktestEngine.ownerOf(owner).detailLabel().setText(detailModel.toHtml());
	}
}
