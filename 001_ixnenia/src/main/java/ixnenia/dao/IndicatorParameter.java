/*
 * Holds one named indicator setting with its value and the ids of its script, component, setup and
 * indicator number. Listeners are added to and removed from an ExtendedPropertyChangeSupport bound
 * to this object. toString joins the name and the value with a separator that is worked out once
 * when the class loads.
 */
package ixnenia.dao;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.beans.PropertyChangeListener;

public class IndicatorParameter {
	
	private boolean persistent;
	private Integer id;
	private Integer scriptId;
	/** Name */
	private String name;
	/** Value */
	private String value;
	private String component;
	private String setupname;
	private Integer indicatorNumber;
	/** Used to invoke listeners. Must be initialized!!! */
	private ExtendedPropertyChangeSupport changeSupport = new ExtendedPropertyChangeSupport(this);
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
	      changeSupport.addPropertyChangeListener(l);
	}	
	
	public void removePropertyChangeListener(PropertyChangeListener l) {
	      changeSupport.removePropertyChangeListener(l);
	}		
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}
	
	/**
	 * Computed once at class load by running decode on the stored text.
	 */
	private static final String separator = decode("");

	/** XOR-decodes a stored string. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character's key depends on its position modulo 5, so characters five places
			// apart use the same key. XOR undoes itself, so running this routine on its own output
			// gives back the input.
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public String toString() {
		// String concatenation writes a null name or value as the text "null" instead of throwing.
		return getName() + separator + getValue();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getScriptId() {
		return scriptId;
	}

	public void setScriptId(Integer scriptId) {
		this.scriptId = scriptId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getSetupname() {
		return setupname;
	}

	public void setSetupname(String setupname) {
		this.setupname = setupname;
	}

	public Integer getIndicatorNumber() {
		return indicatorNumber;
	}

	public void setIndicatorNumber(Integer indicatorNumber) {
		this.indicatorNumber = indicatorNumber;
	}
}
