/*
 * Starts one backtest cycle of the owning engine on a given data source. When MainController.mode
 * is 0, it will not start if the engine's tracked values are empty and shows an error instead.
 * Otherwise it marks the engine running before calling runCycle.
 */
package ixnenia.ui;

import ixnenia.ErrorHandler;
import ixnenia.Gui;
import ixnenia.feed.DataSource;

/**
 * Runnable to execute a backtest.
 */
class BacktestTask implements Runnable {
	final DataSource task;
	final BacktestEngine owner;

	BacktestTask(BacktestEngine owner,DataSource task) {
		super();
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			if(MainController.mode == 0) {
				if(BacktestEngine.trackedValuesOf(owner).values().isEmpty()) {
					Gui.getMainWindow().showError(strings[1], strings[0]);
					return;
				}
				owner.running = true;
			}
			owner.runCycle(task, 0, false);
		} catch(Throwable t){ErrorHandler.handle(t); }
	}
	private static final String[] strings = initStrings(new String[] {
		"",	// 0
		""	// 1
	});

	/** Unmasks the string table. */
	private static String[] initStrings(String[] masked) {
		for(int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for(int pos = 0; pos < chars.length; pos++) {
				// Each character is XORed with a five-value key that repeats, so position 7 uses
				// mask(2), which is 89.
				chars[pos] = (char)(chars[pos] ^ mask(pos));
			}
			masked[n] = new String(chars).intern();
		}
		return masked;
	}

	private static int mask(int pos) {
		switch(pos % 5) {
		case 0:
			return 42;
		case 1:
			return 105;
		case 2:
			return 89;
		case 3:
			return 78;
		default:
			return 24;
		}
	}
	
}
