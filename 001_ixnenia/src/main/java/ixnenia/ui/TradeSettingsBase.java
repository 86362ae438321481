package ixnenia.ui;

import com.jgoodies.binding.value.AbstractValueModel;

public abstract class TradeSettingsBase extends AbstractValueModel{
	
	  private boolean commissionsEnabled;
	private double minPerOrder;
	private double maxPerOrder;
    private double commission;
    private ScaleMode commissionType;
    
  	private Long noOfShares;
  	
  	private double riskFreeRate;
  	
  	private double limitCommission;

  	private boolean limitCommissionCB;

	/**
	 * @return the minPerOrder
	 */
	public double getMinPerOrder() {
		return minPerOrder;
	}

	/**
	 * @param minPerOrder the minPerOrder to set
	 */
	public void setMinPerOrder(double minPerOrder) {
		this.minPerOrder = minPerOrder;
	}

	/**
	 * @return the maxPerOrder
	 */
	public double getMaxPerOrder() {
		return maxPerOrder;
	}

	/**
	 * @param maxPerOrder the maxPerOrder to set
	 */
	public void setMaxPerOrder(double maxPerOrder) {
		this.maxPerOrder = maxPerOrder;
	}

	/**
	 * @return the commission
	 */
	public double getComission() {
		return commission;
	}

	/**
	 * @param commission the commission to set
	 */
	public void setComission(double commission) {
		this.commission = commission;
	}

	/**
	 * @return the commissionType
	 */
	public ScaleMode getComissionType() {
		return commissionType;
	}

	/**
	 * @param commissionType the commissionType to set
	 */
	public void setComissionType(ScaleMode commissionType) {
		this.commissionType = commissionType;
	}

	/**
	 * @return the noOfShares
	 */
	public Long getNoOfShares() {
		return noOfShares;
	}

	/**
	 * @param noOfShares the noOfShares to set
	 */
	public void setNoOfShares(Long noOfShares) {
		this.noOfShares = noOfShares;
	}

	public boolean isCommissionsEnabled() {
		return commissionsEnabled;
	}

	public void setCommissionsEnabled(boolean commissionsEnabled) {
		this.commissionsEnabled = commissionsEnabled;
	}

	public double getRiskFreeRate() {
		return riskFreeRate;
	}

	public void setRiskFreeRate(double riskFreeRate) {
		this.riskFreeRate = riskFreeRate;
	}

	/**
	 * @return the limitCommission
	 */
	public double getLimitCommission() {
		return limitCommission;
	}

	/**
	 * @param limitCommission the limitCommission to set
	 */
	public void setLimitCommission(double limitCommission) {
		this.limitCommission = limitCommission;
	}

	/**
	 * @return the limitCommissionCB
	 */
	public boolean isLimitCommissionCB() {
		return limitCommissionCB;
	}

	/**
	 * @param limitCommissionCB the limitCommissionCB to set
	 */
	public void setLimitCommissionCB(boolean limitCommissionCB) {
		this.limitCommissionCB = limitCommissionCB;
	}
}
