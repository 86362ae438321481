/*
 * Holds a checkable label with a tooltip and an icon name. Equality and hashing use only the label
 * text, so two items with the same text count as the same entry in hash-based collections.
 */
package ixnenia.dao;

public class Label2 {
	
	private boolean selected;
	private String label;
	private String tooltip;
	private String iconName;	
	
	/** Is checked **/
	public boolean isSelected() {
		return selected;
	}
	
	/** Check or uncheck **/
	public void setSelected(boolean selected) {
		this.selected = selected;
	}		
	
	public int hashCode() {
		return label.hashCode();
	}
	
	/**
	 * While mode is 0, null and non-Label2 objects are unequal, and other labels match on their
	 * text. With any other mode, every Label2 equals every other.
	 */
	public boolean equals(Object obj) {
		int mode = GroupDataset.mode;
		if (mode == 0) if (obj == null) return false;
		boolean result = obj instanceof Label2;
		if (mode == 0) {
			if (!result) {
				return false;
			}
			result = label.equals(((Label2) obj).getLabel());
		}
		return result;
	}
	
	public String toString() {
		return label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String icon) {
		this.iconName = icon;
	}	
}
