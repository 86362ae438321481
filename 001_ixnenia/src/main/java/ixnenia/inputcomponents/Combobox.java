package ixnenia.inputcomponents;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import ixnenia.plugin.InputPlugin;

/**
 * Combobox input component
 */
public class Combobox implements InputPlugin {
    
    private List<ComboboxItem> items = new ArrayList<ComboboxItem>();
    private Object value;
    private String label;
    private JComboBox combo;
    private String varName;
    private int lastIndex;
    
    /**
     * Creates a combobox with a label and a list in string format <br>
     * The value of each item will be the same as the label
     * 
     * @param label - the Combobox label
     * @param values - the values of the items
     */
    public Combobox(String label, String... values) {
        setLabel(label);
        value = values[0];
        for (String s : values)
            items.add(new ComboboxItem(s, s));
        
        combo = new JComboBox(items.toArray());
        lastIndex = combo.getSelectedIndex();
    }
    
    /**
     * Adds a new item to the combobox
     *
     * @param item - {@link ComboboxItem} to be added
     */
    public void addItem(ComboboxItem item) {
        items.add(item);
        combo.addItem(item);
    }
    
    /**
     * Returns the list of all items loaded into this Combobox
     *
     * @return List of all items
     */
    public List<ComboboxItem> getItems() {
        return items;
    }
    
    /**
     * Gets the value of the selected item
     *
     * @return value of the active item
     */
    public Object getSelectedValue() {
        return value;
    }
    
    /**
     * Sets the value of the selected item
     * 
     * @param text
     */
    public void setSelectedValue(Object text) {
        this.value = text;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    /**
     * Retrieves the Component name
     * 
     * @return String containing Component name
     */
    public String getName() {
        return "";
    }
    
    /**
     * Retrieves the selected value
     * 
     * @return Object containing the selected value
     */
    public Object getInput() {
        return value;
    }
    
    public Component getComponent() {
        return combo;
    }
    
    public String getVar() {
        return varName;
    }
    
    public void setVar(String name) {
        this.varName = name;
    }
    
    public void commit() {
        value = ((ComboboxItem) combo.getSelectedItem()).getValue();
        lastIndex = combo.getSelectedIndex();
    }
    
    public void cancel() {
        combo.setSelectedIndex(lastIndex);
    }
    
}
