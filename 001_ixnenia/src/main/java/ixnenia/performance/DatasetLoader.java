/*
 * Loads the dataset for a selected trade row on its own thread. Under the tracker's lock it loads
 * the dataset through the tracker's controller, attaches the resulting chart to the tracker's
 * chart data, and then limits that chart to the range from start to end.
 */
package ixnenia.performance;

import java.util.Date;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.core.Dataset;

		class DatasetLoader implements Runnable {

		final SelectionListener owner;

		final Dataset dataset;

		final Date start;

		final Date end;

		DatasetLoader(SelectionListener owner, Dataset dataset,
				Date start, Date end) {
			this.owner = owner;
			this.dataset = dataset;
			this.start = start;
			this.end = end;
		}

		public void run() {
			try {
				// Locking on the tracker makes loads from successive selections run one after
				// another, so one load cannot interleave with another's load, attach and range
				// steps.
				synchronized (owner.owner) {
					AppContext.getInstance().loadDataset(
							PerformanceTracker.controllerOf(owner.owner),
							dataset, null, true, false);
					PerformanceTracker.chartDataOf(owner.owner).setChart(
							AppContext.getInstance().getChart());
					AppContext.getInstance().getChart().setRange(start, end, true);
				}
			} catch (Throwable e) {
				// Any Throwable goes to the reporter, so nothing escapes the thread.
				ErrorReporter.reportException(e);
			}
		}
	}
