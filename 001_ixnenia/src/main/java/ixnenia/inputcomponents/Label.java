/*
 * Label is an InputPlugin that holds only a caption string. Its input, variable and component
 * accessors return null or ignore their argument, and commit and cancel do nothing. The caption is
 * set through the constructor or setLabel. getName always throws UnsupportedOperationException
 * with a message built once when the class loads.
 */
package ixnenia.inputcomponents;

import java.awt.Component;

import javax.swing.JTextField;

import ixnenia.plugin.InputPlugin;

public class Label implements InputPlugin {

    private String label;
    private JTextField textField = new JTextField();
    private static final String EXCEPTION_MESSAGE;

    static {
        // The message is built once in the static initializer, so every getName call reuses the
        // same interned string.
        EXCEPTION_MESSAGE = decode("");
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String text) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // key pattern repeats every five characters; the result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public Label(String label) {
        setLabel(label);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getInput() {
        // Always null: a label carries no user input, so callers reading values here must handle
        // null.
        return null;
    }

    public void setInput(String input) {
       
    }

    public Component getComponent() {
        // Returns null rather than a Swing component.
        return null;
    }

    public String getName() {
        // Always throws, so callers must not ask a Label for its name.
        throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
    }

    @Override
    public void commit() {
        
    }

    @Override
    public void cancel() {
        
    }

    @Override
    public String getVar() {
        return null;
    }

    @Override
    public void setVar(String var) {
        
    }
   
}
