/*
 * Reacts to selection changes in the controller's group table. Once the selection settles, it
 * records the chosen group on the controller and sets the date chooser from that group's data. It
 * then either calls onGroupSelected or, for a group lacking a download-from value, clears the
 * group and disables the primary and secondary buttons. MainController.guard is read once per
 * event, and this path runs only when it is zero.
 */
package ixnenia.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixnenia.AppContext;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.StockDataset;

class SelectionHandler implements ListSelectionListener {

	final MainController portfolioPanel;

	SelectionHandler(MainController portfolioPanel) {
		this.portfolioPanel = portfolioPanel;
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		int f = MainController.guard;
		// holds the adjusting flag until the selected index is read
		int selectedRow = e.getValueIsAdjusting() ? 1 : 0;
		if (f == 0){
			// Skips intermediate events while the selection is still being adjusted, so the work
			// below runs once per settled change.
			if (selectedRow != 0)
				return;
			// Takes the lowest selected index. A value of -1 means nothing is selected.
			selectedRow = MainController.getGroupTable(portfolioPanel).getSelectionModel().getMinSelectionIndex();
		}
		
		if (f == 0){
			if (selectedRow != -1) {
				// Column 0 must hold the GroupDataset itself, or this cast throws
				// ClassCastException.
				portfolioPanel.selectedGroup = (GroupDataset) MainController.getGroupTable(portfolioPanel)
						.getValueAt(selectedRow, 0);

				final InstrumentDao instrumentDao = new InstrumentDao();
				if (f == 0){
					if (portfolioPanel.selectedGroup.getComposite() != null){
						if (f == 0){
							if (!portfolioPanel.selectedGroup.getComposite().equals("")) {//$NON-NLS-1$
								// Looks up the stock dataset by the group's id, composite and data
								// provider. A group with a stored dataset gets that dataset's
								// getDatTo date; a null result falls back to getLastDate.
								StockDataset stockDataset = instrumentDao.findStockDataset(
										portfolioPanel.selectedGroup.getId().intValue(),
										portfolioPanel.selectedGroup.getComposite(),
										portfolioPanel.selectedGroup.getDataprovider());
								if (f == 0){
									if (stockDataset != null){
										MainController.getDateChooser(portfolioPanel).setDate(stockDataset.getDatTo());
										if (f != 0){
											MainController.getDateChooser(portfolioPanel)
											.setDate(instrumentDao.getLastDate(portfolioPanel.selectedGroup));
										}
									} else {
										MainController.getDateChooser(portfolioPanel).setDate(
												instrumentDao.getLastDate(portfolioPanel.selectedGroup));
									}
								}
							} else {
								// With an empty composite the lookup is skipped and getLastDate
								// gives the date directly.
								MainController.getDateChooser(portfolioPanel).setDate(instrumentDao.getLastDate(portfolioPanel.selectedGroup));
							}
						} else {
							MainController.getDateChooser(portfolioPanel).setDate(instrumentDao.getLastDate(portfolioPanel.selectedGroup));
						}
					} else {
						// The composite is tested for null before equals is called on it, so that
						// call cannot throw.
						MainController.getDateChooser(portfolioPanel).setDate(instrumentDao.getLastDate(portfolioPanel.selectedGroup));
					}
				} else
					MainController.getDateChooser(portfolioPanel).setDate(instrumentDao.getLastDate(portfolioPanel.selectedGroup));

				if (f == 0){
					// This check runs after the date is already set. A rejected group is cleared
					// from the controller, an error is shown, and both buttons are disabled before
					// returning.
					if (portfolioPanel.selectedGroup.getDownloadFrom() == null) {
						portfolioPanel.selectedGroup = null;

						AppContext.getInstance().showError(

								s[1], s[0]);
						MainController.getPrimaryButton(portfolioPanel).setEnabled(false);
						MainController.getSecondaryButton(portfolioPanel).setEnabled(false);
						return;
					}
				}

				// Only groups that pass the check reach onGroupSelected.
				portfolioPanel.onGroupSelected();
			} else {
				// With nothing selected, both buttons are disabled so that neither can act without
				// a group.
				MainController.getPrimaryButton(portfolioPanel).setEnabled(false);
				MainController.getSecondaryButton(portfolioPanel).setEnabled(false);
			}
		}
	}
	
	/**
	 * The two messages passed to showError, filled once by the static block below.
	 */
	private static final String[] s;
	
	static {
		// Runs at class load and fills slot 0, then slot 1, before publishing the array as s.
		String[] table = new String[2];
		String[] target = table;
		int index = 0;
		String encrypted = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encrypted.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 78;
							break;
						case 1:
							key = 121;
							break;
						case 2:
							key = 66;
							break;
						case 3:
							key = 25;
							break;
						default:
							key = 38;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int remaining = limit;
					switch (current) {
					case 0:
						target[index] = value;
						s = table;
						break outer;
					default:
						target[index] = value;
						target = table;
						index = 1;
						encrypted = "";
						next = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
