package ixnenia.ui2.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import ixnenia.Main;

/**
 * Converts longs to formatted strings and back. 
 */
public class LongConverter extends AbstractConverter {

    public LongConverter(ValueModel subject) {
        super(subject);
        if (Main.testMode) {
            instanceCount++;
        }
    }

    /**
     * Converts the subject's long to a formatted string text.
     * If the subject is <code>null</code>, it's replaced
     * with an empty string.
     * 
     * @return a formatted string representation of the source number
     * @see NumberFormat#format(long) 
     */
    public Object convertFromSubject(Object subjectValue) {
        if (subjectValue == null) {
            return "";
        }
        Number number = (Number) subjectValue;
        String text = numberFormat.format(number.longValue());
        return text;
    }

    /**
     * Converts the formatted string number to long
     * via <code>Long.valueOf()</code>.
     * And sets the long resulting
     * from the <code>valueOf()</code> method to the subject value model.
     *
     */
    public void setValue(Object value) {
        int count = instanceCount;
        System.out.println(prefix + value);
        if (count == 0) {
            if (value == null) {
                subject.setValue(null);
                if (count == 0) {
                    return;
                }
            }
        }
        
        String text = (String) value;
        Long number = null;
        try {
            number = Long.valueOf(text);
        } catch (NumberFormatException e) {
            number = null;
        }
        subject.setValue(number);
    }

    /**
     * Incremented for each converter created while {@link Main#testMode}
     * is set; the converters only treat <code>null</code> input specially
     * while it is zero.
     */
    public static int instanceCount = 0;
    private static final String prefix;
    NumberFormat numberFormat = new DecimalFormat("");

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0 ? 95
                    : i % 5 == 1 ? 64
                    : i % 5 == 2 ? 29
                    : i % 5 == 3 ? 118
                    : 68);
        }
        prefix = new String(chars).intern();
    }
}
