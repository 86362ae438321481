/*
 * Handles list additions by using the event's first index to look up a position in the engine's
 * portfolio. It records that position for the fixed date in the primary ledger, and then in the
 * secondary ledger when it is LONG or in the tertiary ledger otherwise. Removals and changes are
 * ignored.
 */
package ixnenia.ui;

import java.util.Calendar;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import ixnenia.model.Position2;

/**
 * Records each position added to the engine's portfolio in the engine's
 * trackers for the given date.
 */
class DateIntervalListener implements ListDataListener {

	private final BacktestEngine owner;
	private final Calendar date;

	DateIntervalListener(BacktestEngine owner, Calendar date) {
		this.owner = owner;
		this.date = date;
	}

	public void intervalAdded(ListDataEvent e) {
		// Only getIndex0 is read, so an event that spans several rows records just its first
		// position.
		Position2 position = BacktestEngine.portfolioOf(owner).positions().get(e.getIndex0());
		owner.primaryTaxLedger.recordTradeOnDate(position, date);
		if (position.getState() == Position2.LONG) {
			owner.secondaryTaxLedger.recordTradeOnDate(position, date);
			return;
		}
		owner.tertiaryTaxLedger.recordTradeOnDate(position, date);
	}

	public void intervalRemoved(ListDataEvent e) {
	}

	public void contentsChanged(ListDataEvent e) {
	}
}
