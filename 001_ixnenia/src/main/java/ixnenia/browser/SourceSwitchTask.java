/*
 * Switches a watchlist panel to the data source chosen in its source combo box. For each of two
 * recognised items it registers a data-source class with the registry, then fills the interval
 * combo with the current source's standard intervals. It then reloads the panel's groups for that
 * source's name and puts them in the group table. The register call comes before the steps that
 * read AppContext.getDataSource(), so those steps use the source present after registration.
 */
package ixnenia.browser;

import javax.swing.DefaultComboBoxModel;

import ixnenia.AppContext;
import ixnenia.feed.ApiDataSource;
import ixnenia.feed.QuoteDownloader;
import ixnenia.model2.ColumnTableModel;

class SourceSwitchTask implements Runnable {
	final PanelOwner owner;

	SourceSwitchTask(final PanelOwner panelOwner) {
		this.owner = panelOwner;
	}

	@Override
	public void run() {
		// The guard is read once into a local, so every check in this run sees the same value even
		// if the shared field changes meanwhile.
		final int guard = WatchlistPanel.guard;
		boolean selected = strings[0].equals(WatchlistPanel
				.getSourceCombo(owner.panel).getSelectedItem());
		// With the guard at zero, a match on the first item returns after its setup, so only one
		// source is set up; otherwise the second item is tested.
		if (guard == 0) {
			if (selected) {
				AppContext.getRegistry().register(QuoteDownloader.class);
				WatchlistPanel.getIntervalCombo(owner.panel).setModel(
						new DefaultComboBoxModel(AppContext.getDataSource()
								.getStandardIntervals()));
				// The loaded list is kept in the panel's groups field and also handed to the table
				// model, so both refer to the same result.
				owner.panel.groups = owner.panel.compositeBuilder
						.loadGroups(AppContext.getDataSource().getSourceName());
				((ColumnTableModel) WatchlistPanel.getGroupTable(owner.panel).getModel())
						.setItems(owner.panel.groups);
				if (guard == 0)
					return;
			}
			selected = strings[1].equals(WatchlistPanel
					.getSourceCombo(owner.panel).getSelectedItem());
		}
		if (selected) {
			AppContext.getRegistry().register(ApiDataSource.class);
			WatchlistPanel.getIntervalCombo(owner.panel).setModel(
					new DefaultComboBoxModel(AppContext.getDataSource()
							.getStandardIntervals()));
			owner.panel.groups = owner.panel.compositeBuilder
					.loadGroups(AppContext.getDataSource().getSourceName());
			((ColumnTableModel) WatchlistPanel.getGroupTable(owner.panel)
					.getModel()).setItems(owner.panel.groups);
		}
	}

	private static final String[] strings;
	// decodes the obfuscated string constants
	static {
		// Builds the two comparison strings: each character is XORed with a key that cycles
		// through five values by index, and the i flag switches from the first slot to the second
		// before the loop ends.
		String[] obj, tmp;
		tmp = obj = new String[2];
		int j = 0;
		String s = "";
		int i = -1;
		decode: do {
			char[] ac = s.toCharArray();
			for (int k = ac.length, l = 0;; l++) {
				for (; k > l; l++) {
					switch (l % 5) {
					case 0:
						ac[l] ^= 0x1f;
						break;
					case 1:
						ac[l] ^= 0x50;
						break;
					case 2:
						ac[l] ^= 0x24;
						break;
					case 3:
						ac[l] ^= 0x62;
						break;
					default:
						ac[l] ^= 0x62;
						break;
					}
				}
				String s1 = new String(ac).intern();
				switch (i) {
				case 0:
					obj[j] = s1;
					strings = tmp;
					break decode;
				default:
					obj[j] = s1;
					break;
				}
				obj = tmp;
				j = 1;
				s = "";
				i = 0;
				break;
			}
		} while (true);
	}
}
