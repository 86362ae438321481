/*
 * Menu action that uses reflection to create a new drawing adapter from a stored class and hands
 * it to Main's current chart panel; with no chart panel it does nothing. If the class cannot be
 * instantiated or accessed, Main shows an error naming the item's label, and the exception is
 * logged at SEVERE under Main's logger.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import ixnenia.annotation.Label;
import ixnenia.plugin.IDrawAdapter;

class DrawActionListener
    implements ActionListener {

    final Class drawableClass;
    final Label label;
	final Main main;
    private static final String encodedStrings[];

    static
    {
        // Entry 0 is the error title, and entries 2 and 1 go before and after the label value in
        // the message.
        String as[] = new String[3];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        encodedStrings = as;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        // Uses the same scheme as DockingLayout but with keys 38, 69, 120, 14 and 47 by index mod
        // 5, so index 5 wraps back to 38.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    DrawActionListener(Main main, Class drawableClass, Label label) {
        super();
        this.main = main;
        this.drawableClass = drawableClass;
        this.label = label;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        try {
            ChartPanel2 chartPanel = main.getChartPanel();
            if (chartPanel == null) {
                return;
            }
            // Each action creates a fresh adapter through the no-argument constructor; a class
            // that is not an IDrawAdapter throws ClassCastException, which is not caught here.
            IDrawAdapter drawAdapter = (IDrawAdapter)drawableClass.newInstance();
            chartPanel.draw(drawAdapter);
        } catch(InstantiationException ex) {
            main.showError(encodedStrings[0], (new StringBuilder()).append(encodedStrings[2]).append(label.value()).append(encodedStrings[1]).toString());
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalAccessException ex) {
            main.showError(encodedStrings[0], (new StringBuilder()).append(encodedStrings[2]).append(label.value()).append(encodedStrings[1]).toString());
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
