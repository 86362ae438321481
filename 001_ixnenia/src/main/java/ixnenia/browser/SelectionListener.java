/*
 * Watches a watchlist panel's list selection and, once a change settles, queues a
 * SelectionUpdateTask on the Swing event thread; while the shared guard is nonzero every event is
 * ignored.
 */
package ixnenia.browser;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
	final WatchlistPanel panel;

	SelectionListener(final WatchlistPanel panel) {
		this.panel = panel;
	}

	@Override
	public void valueChanged(final ListSelectionEvent event) {
		if (WatchlistPanel.guard == 0) {
			// Events sent mid-drag are dropped, so the update runs once per finished change.
			if (event.getValueIsAdjusting())
				return;
			SwingUtilities.invokeLater(new SelectionUpdateTask(this));
		}
	}
}
