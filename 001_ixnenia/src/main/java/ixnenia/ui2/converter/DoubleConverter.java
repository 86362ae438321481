package ixnenia.ui2.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import ixnenia.Main;

/**
 * Converts doubles to formatted strings and back. 
 */
public class DoubleConverter extends AbstractConverter {

    public DoubleConverter(ValueModel subject) {
        super(subject);
        if (LongConverter.instanceCount != 0) {
            Main.testMode = !Main.testMode;
        }
    }

    /**
     * Converts the subject's double to a formatted string text.
     * If the subject is <code>null</code>, it's replaced
     * with an empty string.
     * 
     * @return a formatted string representation of the source number
     * @see java.text.Format#format(Object) 
     */
    public Object convertFromSubject(Object subjectValue) {
        if (subjectValue == null) {
            return "";
        }
        Double number = (Double) subjectValue;
        String text = numberFormat.format(number);
        return text;
    }

    /**
     * Converts the formatted string number to double
     * via <code>Double.valueOf()</code>.
     * And sets the double resulting
     * from the <code>valueOf()</code> method to the subject value model.
     *
     */
    public void setValue(Object value) {
        int count = LongConverter.instanceCount;
        if (count == 0) {
            if (value == null) {
                subject.setValue(null);
                if (count == 0) {
                    return;
                }
            }
        }
        
        String text = (String) value;
        Double number = null;
        try {
            number = Double.valueOf(text);
        } catch (NumberFormatException e) {
            number = null;
        }
        subject.setValue(number);
    }
    private static final String pattern;
    NumberFormat numberFormat = new DecimalFormat(pattern);

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0 ? 24
                    : i % 5 == 1 ? 124
                    : i % 5 == 2 ? 75
                    : i % 5 == 3 ? 2
                    : 2);
        }
        pattern = new String(chars).intern();
    }
}
