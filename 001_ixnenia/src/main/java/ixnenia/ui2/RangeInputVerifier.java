/*
 * Checks a formatted text field when it loses focus. Text its formatter cannot parse is rejected,
 * and an error naming the allowed minimum and maximum is shown through AppContext.
 */
package ixnenia.ui2;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

import ixnenia.AppContext;

public class RangeInputVerifier extends InputVerifier {
    private static final String[] messages;

    static {
        String[] nArray = new String[3];
        nArray[0] = decode("");
        nArray[2] = decode("");
        nArray[1] = decode("");
        messages = nArray;
    }

    /** Reverses the XOR masking applied to the message literals. */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean verify(JComponent input) {
        JFormattedTextField field = (JFormattedTextField)input;
        JFormattedTextField.AbstractFormatter formatter = field.getFormatter();
        // A field without a formatter accepts any text.
        if (formatter != null) {
            String text = field.getText();
            try {
                // Only parses to test validity; the result is discarded and the field's value is
                // not committed.
                formatter.stringToValue(text);
            }
            catch (ParseException ex) {
                NumberFormatter numberFormatter = (NumberFormatter)formatter;
                // The message joins messages[0], the minimum, messages[1] and the maximum; unset
                // bounds print as null.
                AppContext.getInstance().showError(messages[2], messages[0] + numberFormatter.getMinimum() + messages[1] + numberFormatter.getMaximum());
                // Returning false makes the default shouldYieldFocus keep focus in the field.
                return false;
            }
        }
        return true;
    }
}
