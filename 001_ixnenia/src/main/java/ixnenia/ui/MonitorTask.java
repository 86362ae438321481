package ixnenia.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import ixnenia.AppContext;
import ixnenia.dao.Strategy;

/**
 * For each listed strategy, creates its script strategy on the event thread,
 * hands it the engine, runs it and waits on the controller's lock; finally
 * clears the busy flag.
 */
class MonitorTask implements Runnable {

	final MainController owner;

	MonitorTask(MainController owner) {
		this.owner = owner;
	}

	public void run() {
		for (Strategy strategy : owner.strategies().items()) {
			if (strategy == null) {
				continue;
			}
			try {
				SwingUtilities.invokeAndWait(new StrategyInitTask(this, strategy));
			} catch (InterruptedException ex) {
				Logger.getLogger(MainController.class.getName()).log(Level.SEVERE, null, ex);
			} catch (InvocationTargetException ex) {
				Logger.getLogger(MainController.class.getName()).log(Level.SEVERE, null, ex);
			}
			owner.strategy.setEngine(owner.engine);
			try {
				synchronized (MainController.lockOf(owner)) {
					owner.strategy.runInBackground(AppContext.getDataSource());
					MainController.lockOf(owner).wait();
				}
			} catch (InterruptedException ex) {
				Logger.getLogger(MainController.class.getName()).log(Level.INFO, null, ex);
			}
		}
		owner.setBusy(false);
	}
}
