package ixnenia.ui;

/**
 * Month of the year in which the carried tax losses are reinvested.
 */
public enum ReinvestMonth {
	JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE,
	JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER;

	/**
	 * @return the number of the month, 1 for January to 12 for December
	 */
	public int getMonthNumber() {
		return ordinal() + 1;
	}
}
