/*
 * Supplies a text-field input for a whole number, storing the last accepted value as a Long. The
 * constructor takes a Double, which it truncates toward zero, so 3.9 becomes 3 and -2.7 becomes
 * -2. commit parses the field and cancel restores the stored value, and getName throws with a
 * message built in the static block.
 */
package ixnenia.inputcomponents;

import java.awt.Component;

import javax.swing.JTextField;

import ixnenia.plugin.InputPlugin;

public class IntegerInput implements InputPlugin {
    
    private String label;
    private Long input;
    private String varName;
    private JTextField field;
    private static final String msg;
    
    public IntegerInput(String label, Double input) {
        field = new JTextField();
        
        this.setLabel(label);
        // A null input throws when it is unboxed.
        this.setInput(input.longValue());
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public Long getInput() {
        return input;
    }
    
    public void setInput(Long input) {
        this.input = input;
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
            // Unparsable text keeps the previous value; this includes text with surrounding
            // spaces, decimals such as "2.5" and values beyond the long range.
            input = Long.parseLong(field.getText());
        } catch (NumberFormatException e) {
        }
    }
    
    public void cancel() {
        // Reverts the field text to the last committed or set value.
        field.setText(input == null ? "":input.toString());
    }
    
    // the message is stored XOR-encoded
    static {
        // Each character is XORed with a key picked by its position modulo 5.
        char ac[] = "".toCharArray();
        for (int i = 0; i < ac.length; ) {
            int key;
            switch (i % 5) {
                case 0: key = 25; break;
                case 1: key = 93; break;
                case 2: key = 30; break;
                case 3: key = 92; break;
                default: key = 122; break;
            }
            ac[i] = (char) (ac[i] ^ key);
            if (ac.length <= ++i)
                break;
        }
        msg = new String(ac).intern();
    }
}
