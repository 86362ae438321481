/*
 * A JXTable subclass with no added members, giving the portfolio table a type of its own.
 */
package ixnenia.ui;

import org.jdesktop.swingx.JXTable;

public class PortfolioTable extends JXTable {
}
