/*
 * Sets up formatted text fields for bounded numeric input. applyNumberFormat installs a formatter
 * built from a pattern and two bounds, plus a verifier, and then calls addSelectAllOnFocus, which
 * makes the field select its whole text each time it gains focus.
 */
package ixnenia.ui2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class NumberFieldSupport
{
    /**
     * Installs a bounded US-locale number format on the field and makes it
     * select all text when it gains focus.
     */
    public static  void applyNumberFormat
        (JFormattedTextField     field,
         Comparable              min,
         Comparable              max,
         String                  numberPattern)
    {
        // US symbols fix the decimal and grouping characters, whatever the default locale is.
        DecimalFormat format =
            new DecimalFormat
                (numberPattern, DecimalFormatSymbols.getInstance(Locale.US));

        NumberFormatter  formatter = new NumberFormatter(format);
        
        // The bounds are compared with the parsed value, and a null bound leaves that side open.
        formatter.setMinimum(min);
        formatter.setMaximum(max);

        field.setFormatterFactory(new DefaultFormatterFactory(formatter));
        field.setInputVerifier(new RangeInputVerifier());

        addSelectAllOnFocus(field);
    }

    public static void addSelectAllOnFocus(JFormattedTextField field)
    {
        field.addFocusListener(new SelectAllOnFocus(field));
    }
}
