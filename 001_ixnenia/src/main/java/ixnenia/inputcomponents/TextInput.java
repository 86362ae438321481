/*
 * TextInput is an InputPlugin backed by a Swing text field. setInput stores a value and copies it
 * into the field, and the user edits the field. commit then trims the field text into the stored
 * input, while cancel restores the field from the stored input. A caption and a variable name are
 * held separately, and getName always throws.
 */
package ixnenia.inputcomponents;

import java.awt.Component;

import javax.swing.JTextField;

import ixnenia.plugin.InputPlugin;

public class TextInput implements InputPlugin {

    private String label;
    /**
     * Last committed or assigned value; it can differ from the field's text until commit or cancel
     * is called.
     */
    private String input;
    private String variable;
    private JTextField textField = new JTextField();
    private static final String EXCEPTION_MESSAGE;

    static {
        EXCEPTION_MESSAGE = decode("");
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String text) {
        // The same positional five-key XOR as Label, with its own keys; the result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TextInput(String label) {
        setLabel(label);
    }
   
    public TextInput(String label, String input) {
        setLabel(label);
        setInput(input);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
            
    @Override
    public String getInput() {
        return this.input;
    }

    public void setInput(String input) {
        this.input = input;
        // A null input shows as an empty field, while the stored input stays null.
        textField.setText((input != null ? input.toString() : ""));
    }

    public Component getComponent() {
        return textField;
    }

    public String getName() {
        throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
    }

    @Override
    public String getVar() {
        return this.variable;
    }

    @Override
    public void setVar(String var) {
        this.variable = var;
    }

    @Override
    public void commit() {
        // Trimming means a field holding "  42 " commits as "42", so surrounding whitespace never
        // reaches getInput.
        this.input = textField.getText().trim();
    }

    @Override
    public void cancel() {
        // Discards uncommitted edits by resetting the field to the last committed value, or to
        // empty when there is none.
        textField.setText(this.input != null ? this.input.toString() : "");
    }
}
