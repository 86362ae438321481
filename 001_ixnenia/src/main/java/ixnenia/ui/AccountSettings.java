/*
 * Holds account-level trade settings on top of the commission settings inherited from
 * TradeSettingsBase: account size, buy and bar-volume limits, a group, a date range, tax rates,
 * loss-carry flags and a debugger flag. It is also a JGoodies value model whose value is the
 * object itself and cannot be replaced. It is its own Validator too: validate collects
 * missing-value errors into a ValidationResult. Every error message and the toString text come
 * from the static table s. The class fills s once when it loads, so it is ready before any
 * instance exists.
 */
package ixnenia.ui;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;

import java.util.Date;

import ixnenia.dao.GroupDataset;

public class AccountSettings extends TradeSettingsBase implements Validator<AccountSettings>{

	/**
	 * Boxed, so an unset size stays null, and validate reports null as an error.
	 */
	private Long accountSize;

	/**
	 * As with accountSize, validate counts null here as missing.
	 */
	private Long maxBuy;
	private Long barvolumeTradeLimit;

	/**
	 * setPojoIndex stores this field and getPojoGroup reads it back.
	 */
	private GroupDataset pojoGroup;
	private Date backtestFromDate;
	private Date backtestToDate;
	
	/**
	 * The primitive rates start at 0.0, not null, and validate never checks them.
	 */
	private double shortTermTax;
	
	private double longTermTax;
	private Long longTermApplicableAfter;
	
	private Long shortTermRemeberLoss;
	private Long longTermRemeberLoss;
	private ReinvestMonth reInvestMonth;
	
	/**
	 * These switches start false until a setter turns them on.
	 */
	private boolean enableShortTermTax;
    private boolean enableLongTermTax;
    
	private boolean rememberShortTermLoss;
	private boolean rememberLongTermLoss;
	
	private boolean rememberShortTermLossUnlimited;
	private boolean rememberLongTermLossUnlimited;
	
	private boolean debuggerEnabled;

	private ExtendedPropertyChangeSupport propertyChangeSupport = new ExtendedPropertyChangeSupport(this);

	/**
	 * @return the barvolumeTradeLimit
	 */
	public Long getBarvolumeTradeLimit() {
		return barvolumeTradeLimit;
	}

	/**
	 * @param barvolumeTradeLimit the barvolumeTradeLimit to set
	 */
	public void setBarvolumeTradeLimit(Long barvolumeTradeLimit) {
		this.barvolumeTradeLimit = barvolumeTradeLimit;
	}

	/**
	 * @return the pojoGroup
	 */
	public GroupDataset getPojoGroup() {
		return pojoGroup;
	}

	/**
	 * @param pojoGroup the pojoGroup to set
	 */
	public void setPojoIndex(GroupDataset pojoGroup) {
		this.pojoGroup = pojoGroup;
	}


	/**
	 * @return the backtestFromDate
	 */
	public Date getBacktestFromDate() {
		return backtestFromDate;
	}

	/**
	 * @param backtestFromDate the backtestFromDate to set
	 */
	public void setBacktestFromDate(Date backtestFromDate) {
		// Keeps the caller's Date instance, not a copy, so later changes to that Date show up
		// here. setBacktestToDate behaves the same way.
		this.backtestFromDate = backtestFromDate;
	}

	/**
	 * @return the backtestToDate
	 */
	public Date getBacktestToDate() {
		return backtestToDate;
	}

	/**
	 * @param backtestToDate the backtestToDate to set
	 */
	public void setBacktestToDate(Date backtestToDate) {
		this.backtestToDate = backtestToDate;
	}

	public boolean isDebuggerEnabled() {
		return debuggerEnabled;
	}
	
	public void setDebuggerEnabled(boolean debuggerEnabled) {
		this.debuggerEnabled = debuggerEnabled;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getValue() {
		// Returns this object, so a bound view sees the whole settings object as its value.
		return (this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(Object newValue) {
		// Refuses replacement, so the settings change only through the individual setters.
		throw new UnsupportedOperationException(s[0]);
	}

	/**
	 * Return a reasonable string representation of this object.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Returns a fixed entry of the static table instead of field contents, so every instance
		// prints the same text.
		return s[4];
	}

	/**
	 * @return the accountSize
	 */
	public Long getAccountSize() {
		return accountSize;
	}

	/**
	 * @param accountSize the accountSize to set
	 */
	public void setAccountSize(Long accountSize) {
		this.accountSize = accountSize;
	}

	/**
	 * @return the maxBuy
	 */
	public Long getMaxBuy() {
		return maxBuy;
	}

	/**
	 * @param maxBuy the maxBuy to set
	 */
	public void setMaxBuy(Long maxBuy) {
		this.maxBuy = maxBuy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ValidationResult validate(AccountSettings accountSettings) {
		int g = MainController.guard;
		// A fresh result is built on each call and errors pile up without anything being thrown,
		// so an empty result means every check passed.
		final ValidationResult validationResult = new ValidationResult();

		// Checks the argument, not this instance. Each guard-zero block tests the field loaded
		// before it, then loads the next field. With the guard at zero, accountSize 10000, maxBuy
		// null and barvolumeTradeLimit 500 give exactly one error, s[1].
		Long value = accountSettings.getAccountSize();
		if (g == 0){
			if (value == null) {
				validationResult.addError(s[2]);
			}
			value = accountSettings.getMaxBuy();
		}
		
		if (g == 0){
			if (value == null) {
				validationResult.addError(s[1]);
			}
			value = accountSettings.getBarvolumeTradeLimit();
		}

		// The final check tests barvolumeTradeLimit and reports s[3].
		if (value == null) {
			validationResult.addError(s[3]);
		}
		return validationResult;
	}

	/**
	 * Shared by every instance and filled by the static block below.
	 */
	private static final String[] s;
	
	static {
		// Runs once at class load and fills all five slots in the order 0, 1, 2, 3, 4, with index
		// and next carrying the slot to fill next. Only after slot 4 does it publish the array as
		// s.
		String[] table = new String[5];
		String[] target = table;
		int index = 0;
		String encrypted = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encrypted.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 64;
							break;
						case 1:
							key = 32;
							break;
						case 2:
							key = 7;
							break;
						case 3:
							key = 104;
							break;
						default:
							key = 63;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int remaining = limit;
					switch (current) {
					case 0:
						target[index] = value;
						target = table;
						index = 2;
						encrypted = "";
						next = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = table;
						index = 3;
						encrypted = "";
						next = 2;
						continue outer;
					case 2:
						target[index] = value;
						target = table;
						index = 4;
						encrypted = "";
						next = 3;
						continue outer;
					case 3:
						target[index] = value;
						s = table;
						break outer;
					default:
						target[index] = value;
						target = table;
						index = 1;
						encrypted = "";
						next = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}

	public double getShortTermTax() {
		return shortTermTax;
	}

	public void setShortTermTax(double shortTermTax) {
		this.shortTermTax = shortTermTax;
	}

	public double getLongTermTax() {
		return longTermTax;
	}

	public void setLongTermTax(double longTermTax) {
		this.longTermTax = longTermTax;
	}

	public Long getLongTermApplicableAfter() {
		return longTermApplicableAfter;
	}

	public void setLongTermApplicableAfter(Long longTermApplicableAfter) {
		this.longTermApplicableAfter = longTermApplicableAfter;
	}

	public Long getShortTermRemeberLoss() {
		return shortTermRemeberLoss;
	}

	public void setShortTermRemeberLoss(Long shortTermRemeberLoss) {
		this.shortTermRemeberLoss = shortTermRemeberLoss;
	}

	public Long getLongTermRemeberLoss() {
		return longTermRemeberLoss;
	}

	public void setLongTermRemeberLoss(Long longTermRemeberLoss) {
		this.longTermRemeberLoss = longTermRemeberLoss;
	}

	public ReinvestMonth getReInvestMonth() {
		return reInvestMonth;
	}

	public void setReInvestMonth(ReinvestMonth reInvestMonth) {
		this.reInvestMonth = reInvestMonth;
	}

	/**
	 * @return the enableShortTermTax
	 */
	public boolean isEnableShortTermTax() {
		return enableShortTermTax;
	}

	/**
	 * @param enableShortTermTax the enableShortTermTax to set
	 */
	public void setEnableShortTermTax(boolean enableShortTermTax) {
		this.enableShortTermTax = enableShortTermTax;
	}

	/**
	 * @return the enableLongTermTax
	 */
	public boolean isEnableLongTermTax() {
		return enableLongTermTax;
	}

	/**
	 * @param enableLongTermTax the enableLongTermTax to set
	 */
	public void setEnableLongTermTax(boolean enableLongTermTax) {
		this.enableLongTermTax = enableLongTermTax;
	}

	/**
	 * @return the rememberShortTermLoss
	 */
	public boolean isRememberShortTermLoss() {
		return rememberShortTermLoss;
	}

	/**
	 * @param rememberShortTermLoss the rememberShortTermLoss to set
	 */
	public void setRememberShortTermLoss(boolean rememberShortTermLoss) {
		this.rememberShortTermLoss = rememberShortTermLoss;
	}

	/**
	 * @return the rememberLongTermLoss
	 */
	public boolean isRememberLongTermLoss() {
		return rememberLongTermLoss;
	}

	/**
	 * @param rememberLongTermLoss the rememberLongTermLoss to set
	 */
	public void setRememberLongTermLoss(boolean rememberLongTermLoss) {
		this.rememberLongTermLoss = rememberLongTermLoss;
	}

	public boolean isRememberShortTermLossUnlimited() {
		return rememberShortTermLossUnlimited;
	}

	public void setRememberShortTermLossUnlimited(
			boolean rememberShortTermLossUnlimited) {
		this.rememberShortTermLossUnlimited = rememberShortTermLossUnlimited;
	}

	public boolean isRememberLongTermLossUnlimited() {
		return rememberLongTermLossUnlimited;
	}

	public void setRememberLongTermLossUnlimited(
			boolean rememberLongTermLossUnlimited) {
		this.rememberLongTermLossUnlimited = rememberLongTermLossUnlimited;
	}


}
