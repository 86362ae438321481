package ixnenia.ui;

import java.util.Calendar;
import java.util.Comparator;

import ixnenia.core.Dataset;

/**
 * Orders datasets by their score at the given date.
 */
class ScoreComparator implements Comparator {
	final Calendar date;	// Date whose bars are compared
	final BacktestEngine engine;

	ScoreComparator(BacktestEngine engine,Calendar date) {
		super();
		this.engine = engine;
		this.date = date;
	}

	
		@Override
		public int compare(Object o1, Object o2) {
			int mode = MainController.mode;
			Dataset dataset1 = (Dataset)o1;
			Dataset dataset2 = (Dataset)o2;
			int bar1 = dataset1.getBarFast(date, false);
			int bar2 = dataset2.getBarFast(date, false);
			// No data yet
			if(dataset1.getScore() == null) {
				return 0;
			}
			if(mode == 0) {
				// A dataset without a bar for this date sorts after one that has a bar
				if(bar1 == -1) {
					if(bar2 == -1) {
						return 0;
					}
					return 1;
				}
				if(bar2 == -1) {
					return -1;
				}
				// Return higher values earlier in sort order
				if (dataset1.getScore().get(bar1) > dataset2.getScore().get(bar2)) return -1;
				if (dataset1.getScore().get(bar1) == dataset2.getScore().get(bar2)) return 0;
				if (dataset1.getScore().get(bar1) < dataset2.getScore().get(bar2)) return 1;
				return -1;
			}
			if(bar1 == -1) {
				return -1;
			}
			double value1 = dataset1.getScore().get(bar1);
			double value2 = dataset2.getScore().get(bar2);
			return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
		}

		@Override
		public boolean equals(Object o) {
			return false;
		}
	}
