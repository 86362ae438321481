package ixnenia.browser;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
	final WatchlistPanel panel;

	SelectionListener(final WatchlistPanel watchlistpanel) {
		this.panel = watchlistpanel;
	}

	@Override
	public void valueChanged(final ListSelectionEvent listselectionevent) {
		if (WatchlistPanel.guard == 0) {
			if (listselectionevent.getValueIsAdjusting())
				return;
			SwingUtilities.invokeLater(new SelectionUpdateTask(this));
		}
	}
}
