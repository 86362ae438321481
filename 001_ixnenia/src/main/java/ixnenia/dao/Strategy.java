/*
 * Holds a trading strategy's script, its dataset date range and creation date, and its result
 * figures: max drawdown, profit, losers and winners. It also keeps a list of earlier Strategy
 * versions. hasChanged compares the script with a working copy. Equality uses ids when both sides
 * have one and falls back to names otherwise. Listeners register through a replaceable
 * ExtendedPropertyChangeSupport. Several methods branch on GroupDataset.mode.
 */
package ixnenia.dao;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Strategy {
	private boolean persistent;
	private Integer id;		
	private Integer groupId;
	private String name;
	private String description;
	private String script = "";	
	private Date datasetFrom;
	private Date datasetTo;	
	private Date createDt;
	private String scriptCopy = "";
	private double maxDrawdown;
	private double profit;
	private double losers;
	private double winners;
	/** History of changes */
	private List<Strategy> history = new ArrayList<>();	
	/** Used to invoke listeners. Must be initialized!!! */
	private ExtendedPropertyChangeSupport changeSupport = new ExtendedPropertyChangeSupport(this);
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
	      getChangeSupport().addPropertyChangeListener(l);
	}	
	
	public void removePropertyChangeListener(PropertyChangeListener l) {
	      getChangeSupport().removePropertyChangeListener(l);
	}
		
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}		

	/**
	 * While mode is 0, a null script is replaced in the field itself by an empty string, so
	 * callers never get null back.
	 */
	public String getScript() {
        if (GroupDataset.mode == 0) {
    		if (script == null) script = "";
        }
	    return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toString() {
		return getName();
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Date getDatasetFrom() {
		return datasetFrom;
	}

	public void setDatasetFrom(Date datasetFrom) {
		this.datasetFrom = datasetFrom;
	}

	public Date getDatasetTo() {
		return datasetTo;
	}

	public void setDatasetTo(Date datasetTo) {
		this.datasetTo = datasetTo;
	}

	public Date getCreateDt() {
		return createDt;
	}

	public void setCreateDt(Date createDt) {
		this.createDt = createDt;
	}

	public double getMaxDrawdown() {
		return maxDrawdown;
	}

	public void setMaxDrawdown(double maxDrawdown) {
		this.maxDrawdown = maxDrawdown;
	}

	public ExtendedPropertyChangeSupport getChangeSupport() {
		return changeSupport;
	}

	/**
	 * Listeners added earlier stay on the old support object, because add and remove always go
	 * through the current one.
	 */
	public void setChangeSupport(ExtendedPropertyChangeSupport changeSupport) {
		this.changeSupport = changeSupport;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public double getProfit() {
		return profit;
	}

	public void setProfit(double profit) {
		this.profit = profit;
	}

	public double getLosers() {
		return losers;
	}

	public void setLosers(double losers) {
		this.losers = losers;
	}

	public double getWinners() {
		return winners;
	}

	public void setWinners(double winners) {
		this.winners = winners;
	}
	
    /**
     * While mode is 0, a null working copy means no change. Otherwise the trimmed script and the
     * trimmed copy are compared and the result is inverted, so "x\n" against "x" counts as
     * unchanged. With any other mode, the copy is compared with its own trimmed form, and the
     * result is not inverted.
     */
    public boolean hasChanged() {
		int mode = GroupDataset.mode;
    	String current = scriptCopy;
        if (mode == 0) {
        	if (current == null) return false;
        	current = script.trim();
        }
    	boolean changed = current.equals(scriptCopy.trim());
        if (mode == 0) changed = !changed;
    	return changed;
    }	

	/**
	 * While mode is 0, a strategy with a null id hashes to 0.
	 */
	public int hashCode() {
		int mode = GroupDataset.mode;
		Integer result = id;						
		if (mode == 0) if (result == null) return 0;
		return  id.hashCode();
	}

	/**
	 * While mode is 0, the ids decide when both are set. Otherwise the names decide. For example,
	 * ids 3 and null with the name "A" on both sides count as equal. A null name on this side
	 * gives false. Non-Strategy objects are unequal. With any other mode, any Strategy counts as
	 * equal.
	 */
	public boolean equals(Object obj) {
		int mode = GroupDataset.mode;
		boolean equals = obj instanceof Strategy;
		if (mode == 0) {
			if (equals) {
				Strategy s = this;
				if (mode == 0) if (s.id != null) {
					s = (Strategy) obj;
					if (mode == 0) if (s.getId() != null) { 			
						return id.equals(((Strategy) obj).getId());
					}	
					// Resets s to this so that the name check below tests this object's name, not
					// the other one's.
					s = this;
			    }			
				if (mode == 0) if (s.name == null) return false;
			    return name.equals(((Strategy) obj).getName());
			} else {
				equals = false;
			}	
		}
		return equals;
	}

	public String getScriptCopy() {
		return scriptCopy;
	}

	public void setScriptCopy(String scriptCopy) {
		this.scriptCopy = scriptCopy;
	}

	/**
	 * Returns the list this object holds, so changes a caller makes to it show up here directly.
	 */
	public List<Strategy> getHistory() {
		return history;
	}

	/**
	 * Replaces the list outright. The list passed in is kept, so later changes to it also show up
	 * here.
	 */
	public void setHistory(List<Strategy> history) {
		this.history = history;
	}
}
