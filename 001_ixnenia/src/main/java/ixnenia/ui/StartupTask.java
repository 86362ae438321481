/*
 * Loads a DataSummary, marks the controller as loading, and prints prefix followed by the summary
 * text to standard output. It then queues PanelCloseTask on the Swing event thread, which calls
 * the controller's initialize. Because load runs on whatever thread executes this task, initialize
 * always comes after the summary has loaded.
 */
package ixnenia.ui;

import javax.swing.SwingUtilities;

import ixnenia.util.DataSummary;

/**
 * Runnable that loads and prints the data summary and then finishes the
 * controller's initialization on the event thread.
 */
class StartupTask implements Runnable {

	final MainController owner;
	private static final String prefix;

	static {
		// prefix is computed once at class load by XORing each character of a literal with one of
		// five keys picked by its index modulo 5.
		char[] chars = "".toCharArray();
		int len = chars.length;
		int pos = 0;
		int limit = len;
		char[] decoded = chars;
		int more;
		if (len == 1) {
			more = 0;
		} else {
			more = 1;
		}
		while (true) {
			if (more == 0) {
				char[] buf = decoded;
				int at = pos;
				while (true) {
					char ch = buf[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 126;
							break;
						case 1:
							key = 74;
							break;
						case 2:
							key = 112;
							break;
						case 3:
							key = 21;
							break;
						default:
							key = 97;
							break;
					}
					buf[at] = (char) (ch ^ key);
					pos++;
					if ((limit = limit) != 0) {
						break;
					}
					buf = decoded;
					at = limit;
				}
				more = 1;
				continue;
			}
			if ((limit = limit) <= pos) {
				String result = new String(decoded).intern();
				int at = limit;
				prefix = result;
				break;
			}
			more = 0;
		}
	}

	StartupTask(MainController owner) {
		this.owner = owner;
	}

	public void run() {
		DataSummary summary = new DataSummary();
		summary.load();
		owner.setLoading(true);
		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		sb.append(summary.summaryText());
		System.out.println(sb.toString());
		// invokeLater hands initialize to the event thread only after the summary has been
		// printed.
		SwingUtilities.invokeLater(new PanelCloseTask(this));
	}
}
