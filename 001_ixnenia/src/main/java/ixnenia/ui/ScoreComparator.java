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
			Dataset score1 = (Dataset)o1;
			Dataset score2 = (Dataset)o2;
			int cp1 = score1.getBarFast(date, false);
			int cp2 = score2.getBarFast(date, false);
			// No data yet
			if(score1.getScore() == null) {
				return 0;
			}
			if(mode == 0) {
				// A dataset without a bar for this date sorts after one that has a bar
				if(cp1 == -1) {
					if(cp2 == -1) {
						return 0;
					}
					return 1;
				}
				if(cp2 == -1) {
					return -1;
				}
				// Return higher values earlier in sort order
				if (score1.getScore().get(cp1) > score2.getScore().get(cp2)) return -1;
				if (score1.getScore().get(cp1) == score2.getScore().get(cp2)) return 0;
				if (score1.getScore().get(cp1) < score2.getScore().get(cp2)) return 1;
				return -1;
			}
			if(cp1 == -1) {
				return -1;
			}
			double value1 = score1.getScore().get(cp1);
			double value2 = score2.getScore().get(cp2);
			return value1 > value2 ? 1 : value1 == value2 ? 0 : -1;
		}

		@Override
		public boolean equals(Object o) {
			return false;
		}
	}
