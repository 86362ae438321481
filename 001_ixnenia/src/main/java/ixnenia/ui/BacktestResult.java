package ixnenia.ui;

import java.util.Date;

import ixnenia.core.Dataset;

public class BacktestResult {

	private String name;
	private Date startDate;
	private Date endDate;
	private double returnRate;
	private double volatility;
	private double minValue;
	private double maxValue;
	private double sharpe;
	private double drawdown;
	private double cagr;
	private double turnover;

	private Dataset dataset;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return the minValue
	 */
	public double getMinValue() {
		return minValue;
	}

	/**
	 * @param minValue the minValue to set
	 */
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	/**
	 * @return the sharpe
	 */
	public double getSharpe() {
		return sharpe;
	}

	/**
	 * @param sharpe the sharpe to set
	 */
	public void setSharpe(double sharpe) {
		this.sharpe = sharpe;
	}

	/**
	 * @return the drawdown
	 */
	public double getDrawdown() {
		return drawdown;
	}

	/**
	 * @param drawdown the drawdown to set
	 */
	public void setDrawdown(double drawdown) {
		this.drawdown = drawdown;
	}

	/**
	 * @return the maxValue
	 */
	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * @param maxValue the maxValue to set
	 */
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * @return the returnRate
	 */
	public double getReturnRate() {
		return returnRate;
	}

	/**
	 * @param returnRate the returnRate to set
	 */
	public void setReturnRate(double returnRate) {
		this.returnRate = returnRate;
	}

	/**
	 * @return the volatility
	 */
	public double getVolatility() {
		return volatility;
	}

	/**
	 * @param volatility the volatility to set
	 */
	public void setVolatility(double volatility) {
		this.volatility = volatility;
	}

	/**
	 * @return the dataset
	 */
	public Dataset getDataset() {
		return dataset;
	}

	/**
	 * @param dataset the dataset to set
	 */
	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	/**
	 * @return the cagr
	 */
	public double getCagr() {
		return cagr;
	}

	/**
	 * @param cagr the cagr to set
	 */
	public void setCagr(double cagr) {
		this.cagr = cagr;
	}

	/**
	 * @return the turnover
	 */
	public double getTurnover() {
		return turnover;
	}

	/**
	 * @param turnover the turnover to set
	 */
	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}
}
