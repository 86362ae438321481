/*
 * Appends one PriceItem to the rows of the tracker's summary table model and refreshes that model
 * so the table shows it; the model must be an ItemTableModel2 or the cast fails.
 */
package ixnenia.performance;

import ixnenia.model2.ItemTableModel2;
import ixnenia.ui.PriceItem;

	class ItemAppender implements Runnable {

		final PerformanceTracker owner;

		final PriceItem item;

		ItemAppender(PerformanceTracker owner, PriceItem item) {
			this.owner = owner;
			this.item = item;
		}

		public void run() {
			((ItemTableModel2) PerformanceTracker.summaryTableOf(owner)
					.getModel()).getRows().add(item);
			((ItemTableModel2) PerformanceTracker.summaryTableOf(owner)
					.getModel()).refresh();
		}
	}
