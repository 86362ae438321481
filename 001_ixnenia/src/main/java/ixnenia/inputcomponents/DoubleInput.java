/*
 * Supplies a text-field input for a decimal number, storing the last accepted value as a Double.
 * commit parses the field into that value and cancel puts the stored value back into the field, so
 * the pair acts as accept and revert. getName is not supported and throws with a message built in
 * the static block.
 */
package ixnenia.inputcomponents;

import java.awt.Component;

import javax.swing.JTextField;

import ixnenia.plugin.InputPlugin;

public class DoubleInput implements InputPlugin {
    
    private String label;
    private Double input;
    private String varName;
    private JTextField field;
    private static final String msg;
    
    /**
     * The Double is unboxed here, so a null input throws.
     */
    public DoubleInput(String label, Double input) {
        field = new JTextField();
        
        this.setLabel(label);
        this.setInput(input.doubleValue());
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public Double getInput() {
        return input;
    }
    
    public void setInput(Double input) {
        this.input = input;
        // A null value clears the field.
        field.setText(input == null ? "":input.toString());
    }
    
    public Component getComponent() {
        return field;
    }
    
    public String getName() {
        throw new UnsupportedOperationException(msg);
    }
    
    public String getVar() {
        return varName;
    }
    
    public void setVar(String name) {
        this.varName = name;
    }
    
    public void commit() {
        try {
            // Text that does not parse is ignored and the previous value is kept; "1e3" and "NaN"
            // are accepted, and leading or trailing spaces are trimmed.
            input = Double.parseDouble(field.getText());
        } catch (NumberFormatException e) {
        }
    }
    
    public void cancel() {
        // Reverts the field text to the last committed or set value.
        field.setText(input == null ? "":input.toString());
    }
    
    // the message is stored XOR-encoded
    static {
        // The message is built by XORing each character with a key picked by its position modulo
        // 5.
        char ac[] = "".toCharArray();
        for (int i = 0; i < ac.length; ) {
            int key;
            switch (i % 5) {
                case 0: key = 50; break;
                case 1: key = 52; break;
                case 2: key = 82; break;
                case 3: key = 5; break;
                default: key = 114; break;
            }
            ac[i] = (char) (ac[i] ^ key);
            if (ac.length <= ++i)
                break;
        }
        msg = new String(ac).intern();
    }
}
