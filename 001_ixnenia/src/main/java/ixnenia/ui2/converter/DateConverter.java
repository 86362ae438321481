package ixnenia.ui2.converter;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts dates to formatted strings and back. 
 */
public class DateConverter extends AbstractConverter {

    public DateConverter(ValueModel subject) {
        super(subject);
    }

    /**
     * Converts the subject's date to a formatted string text.
     * If the subject is <code>null</code>, it's replaced
     * with an empty string.
     * 
     * @return a formatted string representation of the source date
     * @see DateFormat#format(java.util.Date) 
     */
    public Object convertFromSubject(Object subjectValue) {
        if (subjectValue == null) {
            return "";
        }
        Date date = (Date) subjectValue;
        String text = dateFormat.format(date);
        return text;
    }

    /**
     * Converts the formatted string date to date
     * via <code>DateFormat.parse()</code>.
     * And sets the date resulting
     * from the parsing to the subject value model.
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
        Date date = null;
        try {
            date = dateFormat.parse(text);
        } catch (ParseException e) {
            date = null;
        }
        subject.setValue(date);
    }
    DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);

}
