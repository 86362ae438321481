package ixnenia.inputcomponents;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.SwingUtilities;

class ColorComboBox$1 implements ActionListener {
    
    final ColorComboBox combo;
    
    ColorComboBox$1(ColorComboBox colorcombobox) {
        combo = colorcombobox;
    }
    
    public void actionPerformed(ActionEvent actionevent) {
        if (combo.getSelectedItem() == ColorComboBox.CUSTOM_ITEM) {
            Color color = JColorChooser.showDialog(SwingUtilities.getAncestorOfClass(Dialog.class, combo), ColorComboBox.loc(strs[1]), combo.currentColor);
            if (color != null)
                combo.setColor(color);
        } else {
            combo.currentColor = ((ColorComboBox$Value) combo.getSelectedItem()).b;
        }
        combo.fireChange(strs[0], null, null);
    }

    private static final String[] strs;
    static {
        String as[] = new String[2];
        as[0] = decode("");
        as[1] = decode("");
        strs = as;
    }

    // strings are stored XOR-encoded
    private static String decode(String s) {
        char ac[] = s.toCharArray();
        for (int i = 0; ; ) {
            int key;
            switch (i % 5) {
                case 0: key = 80; break;
                case 1: key = 61; break;
                case 2: key = 14; break;
                case 3: key = 112; break;
                default: key = 95; break;
            }
            ac[i] = (char) (ac[i] ^ key);
            if (ac.length <= ++i)
                return new String(ac).intern();
        }
    }
}
