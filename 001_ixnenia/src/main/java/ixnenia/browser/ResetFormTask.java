/*
 * Returns the watchlist group form to its blank state on being run: apply disabled, name cleared,
 * first interval chosen, a fixed default start date, plain mode selected, group combo emptied and
 * the formula field set from a decoded constant. It finishes by calling callShowGroup with null so
 * no group is shown.
 */
package ixnenia.browser;

import java.util.GregorianCalendar;

import ixnenia.dao.GroupDataset;

class ResetFormTask implements Runnable {

	ResetFormTask(final WatchlistPanel owner) {
		this.owner = owner;
	}

    final WatchlistPanel owner;

	@Override
	public void run() {
        WatchlistPanel.getApplyButton(owner).setEnabled(false);
        WatchlistPanel.getNameField(owner).setText(null);
        WatchlistPanel.getIntervalCombo(owner).setSelectedIndex(0);
        // GregorianCalendar months are zero-based, so month 0 here is January.
        WatchlistPanel.getFromPicker(owner).setDate(new GregorianCalendar(1980, 0, 1).getTime());
        WatchlistPanel.getPlainRadio(owner).setSelected(true);
        WatchlistPanel.getGroupCombo(owner).removeAllItems();
        WatchlistPanel.getFormulaField(owner).setText(strings);

        // Runs after every widget is reset, passing null so no group is displayed.
        WatchlistPanel.callShowGroup(owner, (GroupDataset) null);
	}
    private static final String strings;

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int offset;
            // Each character is XORed with one of five keys picked by its position modulo 5.
            switch (i % 5) {
                case 0 :
                    offset = 28;
                    break;
                case 1 :
                    offset = 40;
                    break;
                case 2 :
                    offset = 42;
                    break;
                case 3 :
                    offset = 121;
                    break;
                default :
                    offset = 34;
                    break;
            }
            chars[i] ^= offset;
        }

        strings = new String(chars).intern();
    }
}
