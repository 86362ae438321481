/*
 * When its worker's group is a calculated composite, asks the application registry to recalculate,
 * passing two true flags and a string constant built in the static block; for any other group it
 * does nothing.
 */
package ixnenia.browser;

import ixnenia.AppContext;

class RecalcCompositeTask implements Runnable {
	final DownloadWorker owner;

	RecalcCompositeTask(final DownloadWorker worker) {
		this.owner = worker;
	}

	@Override
	public void run() {
		// The composite check runs when the task runs, not when it is built, so the group's state
		// at that moment decides.
		if (owner.group.isCalculatedComposite())
			AppContext.getRegistry().recalculate(true, true, strings);
	}

	private static final String strings;
	// decodes the obfuscated string constant
	static {
		// Each character is XORed with one of five key values picked by its index mod 5, and the
		// field is assigned once the index reaches the length.
		char ac[] = "".toCharArray();
		int i = ac.length;
		int j = 0;
		do {
			if (i <= j) {
				strings = new String(ac).intern();
				break;
			}
			switch (j % 5) {
			case 0:
				ac[j] ^= 0x76;
				break;
			case 1:
				ac[j] ^= 9;
				break;
			case 2:
				ac[j] ^= 0x57;
				break;
			case 3:
				ac[j] ^= 0x68;
				break;
			default:
				ac[j] ^= 0x4d;
				break;
			}
			j++;
		} while (true);
	}
}
