/*
 * Sets the run button label of the engine's owning controller to a fixed string built once at
 * class load, and passes any failure to ErrorHandler.
 */
package ixnenia.ui;

import ixnenia.ErrorHandler;

/**
 * Runnable to update the text of the run button.
 */
class SetTextTask implements Runnable {
	final BacktestEngine owner;
	SetTextTask(BacktestEngine owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			BacktestEngine.ownerOf(owner).getRunButton().setText(text);
		} catch(Throwable t){ErrorHandler.handle(t); }
	}
	private static final String text = initString("");

	/** Unmasks a string. */
	private static String initString(String masked) {
		char[] chars = masked.toCharArray();
		for(int pos = 0; pos < chars.length; pos++) {
			// Each character is XORed with a key whose five values repeat, so position 5 uses the
			// same value as position 0.
			chars[pos] = (char)(chars[pos] ^ mask(pos));
		}
		return new String(chars).intern();
	}

	private static int mask(int pos) {
		switch(pos % 5) {
		case 0:
			return 34;
		case 1:
			return 43;
		case 2:
			return 89;
		case 3:
			return 59;
		default:
			return 105;
		}
	}

}
