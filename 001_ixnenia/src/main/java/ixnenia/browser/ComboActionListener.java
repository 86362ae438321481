/*
 * Enables the time-format combo box of a CSV import panel while at least one of its column combo
 * boxes has one of two particular items selected, and disables it otherwise. The check is redone
 * on every action event the listener receives, so the combo follows the latest column choices.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboActionListener implements ActionListener {
	final CsvImportPanel host;

	ComboActionListener(final CsvImportPanel panel) {
		host = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Stops at the first matching box, so the combo is enabled once no matter how many columns
		// match.
		for (final JComboBox columnBox : this.host.columnBoxes) {
			if (strings[1].equals(columnBox.getSelectedItem())
					|| strings[0].equals(columnBox.getSelectedItem())) {
				CsvImportPanel.getTimeFormatCombo(this.host).setEnabled(
						true);
				return;
			}
		}
		// Reached only when no box matched, including when the panel has no column boxes at all.
		CsvImportPanel.getTimeFormatCombo(this.host).setEnabled(false);
	}

	private static final String[] strings;
	// decodes the obfuscated string constants
	static {
		// Fills both comparison strings before any event can arrive: each character is XORed with
		// a key that cycles through five values by index, and the j flag moves the loop from slot
		// 0 to slot 1 and then ends it.
		String[] is, tmp;
		tmp = is = new String[2];
		int i = 0;
		String s = "";
		int j = -1;
		decode: do {
			char ac[] = s.toCharArray();
			int k = ac.length;
			int l = 0;
			do {
				if (k <= l)
					break;
				switch (l % 5) {
				case 0:
					ac[l] ^= 0x6d;
					break;
				case 1:
					ac[l] ^= 0x4c;
					break;
				case 2:
					ac[l] ^= 0x1b;
					break;
				case 3:
					ac[l] ^= 0x18;
					break;
				default:
					ac[l] ^= 0x4b;
					break;
				}
				l++;
			} while (true);
			String s1 = new String(ac).intern();
			switch (j) {
			case 0:
				is[i] = s1;
				strings = tmp;
				break decode;
			default:
				is[i] = s1;
				is = tmp;
				i = 1;
				s = "";
				j = 0;
				break;
			}
		} while (true);
	}
}
