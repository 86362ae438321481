package ixnenia.ui;

/**
 * One row of a backtest's period summary: its label, the change in the period and the change
 * since the start, both in percent.
 */
public class PriceItem {

	private String label;
	private double change;
	private double totalChange;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getChange() {
		return change;
	}

	public void setChange(double change) {
		this.change = change;
	}

	public double getTotalChange() {
		return totalChange;
	}

	public void setTotalChange(double totalChange) {
		this.totalChange = totalChange;
	}
}
