package ixnenia.browser;

/**
 * The kinds of CSV column that {@link ColumnClassifier} tells apart.
 */
enum CellType {
    Integer, Double, String, Symbol, Date, YMDDate, MDYDate, DMYDate, HMTime, HMSTime,
    HMDateTime, HMSDateTime, Open, High, Low, Close, Volume
}
