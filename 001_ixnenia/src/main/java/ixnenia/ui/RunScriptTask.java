/*
 * Prepares a script run from the controller's state. It stores the trimmed script on the selected
 * strategy, switches to a tab, disables the view and shows a busy label. It then builds a
 * ScriptStrategy whose engine sends its output to the controller's listener. Any throwable goes to
 * ErrorReporter instead of propagating.
 */
package ixnenia.ui;

import ixnenia.ErrorReporter;

/**
 * Runnable that executes the entered script.
 */
class RunScriptTask implements Runnable {

	private final MainController owner;
	private final boolean keepOpen;
	private final MainController other;
	private static final String busyText;

	static {
		// busyText is built once at class load: each character at index i is XORed with one of
		// five keys picked by i % 5, and the interned result is stored once pos reaches the
		// length.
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
							key = 78;
							break;
						case 1:
							key = 126;
							break;
						case 2:
							key = 94;
							break;
						case 3:
							key = 61;
							break;
						default:
							key = 21;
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
				busyText = result;
				break;
			}
			more = 0;
		}
	}

	RunScriptTask(MainController owner, boolean keepOpen, MainController other) {
		this.owner = owner;
		this.keepOpen = keepOpen;
		this.other = other;
	}

	public void run() {
		try {
			owner.context.setPojoIndex(owner.pojoIndex);
			owner.selected.setScript(owner.scriptField().getText().trim());
			// keepOpen picks index 1 of the main tabs when true, and index 1 of the result tabs
			// otherwise.
			if (keepOpen) {
				owner.mainTabs().setSelectedIndex(1);
			} else {
				owner.resultTabs().setSelectedIndex(1);
			}
			// Suppression is switched on here and is not switched off anywhere in this method.
			owner.setSuppressed(true);
			owner.view().setEnabled(false);
			owner.busyLabel().setVisible(true);
			owner.busyLabel().setBusy(true);
			owner.busyLabel().setText(busyText);
			// The field text is read and trimmed a second time, so it matches the stored script
			// unless the field changed in between.
			owner.strategy = new ScriptStrategy(owner.selected, owner.scriptField().getText().trim(), owner.context, other);
			owner.strategy.getEngine().setOutputPane(owner.listenerOf());
		} catch (Throwable t) {
			ErrorReporter.reportException(t);
		}
	}

}
