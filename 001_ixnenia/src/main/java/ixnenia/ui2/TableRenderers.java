/*
 * Sets up how a JXTable displays and sorts cells: Double cells are formatted with a decimal
 * pattern, Date cells with the default locale's medium date style, and each column gets one shared
 * ComparableComparator.
 */
package ixnenia.ui2;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.FormatStringValue;
import org.jdesktop.swingx.table.TableColumnExt;

public class TableRenderers
{
    public static void installRenderers(JXTable table)
    {
        DefaultTableRenderer renderer =
            new DefaultTableRenderer
            (new FormatStringValue
                (new DecimalFormat(numberPattern)));

        table.setDefaultRenderer(Double.class, renderer);
        renderer =
            new DefaultTableRenderer
            (new FormatStringValue
                (SimpleDateFormat.getDateInstance(DateFormat.MEDIUM)));
        table.setDefaultRenderer(Date.class, renderer);

        // One comparator instance serves every column, since it keeps no per-instance state.
        ComparableComparator comparator = new ComparableComparator();
        // Only the columns present at call time are covered, so columns added later get no
        // comparator from here.
        for(int col = 0, cols = table.getColumnCount(); col < cols; col++)
        {
            TableColumnExt column = table.getColumnExt(col);
            column.setComparator(comparator);
            if(AutoCompleteField.testMode)
                break;
        }
    }

    private static final String numberPattern;

    /**
     * Builds the pattern once at class load: each character of the literal is XORed with one of
     * five keys, picked by its index mod 5, and the result is interned.
     */
    static
    {
        // decodes the XOR-encoded literal
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while(index < length)
        {
            int key;
            switch(index % 5)
            {
            case 0:
                key = 27;
                break;
            case 1:
                key = 62;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 28;
                break;
            default:
                key = 120;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        numberPattern = new String(chars).intern();
    }
}
