package ixnenia.inputcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Color;

import javax.swing.JComboBox;

import org.junit.Test;

/** The input components that scripts and plug-ins put on a script's settings form. */
public class InputComponentsTest {

    @Test
    public void anAddedComboboxItemCanBeChosen() {
        Combobox combobox = new Combobox("period", "day");
        combobox.addItem(new ComboboxItem("week", 7));
        ((JComboBox) combobox.getComponent()).setSelectedIndex(1);
        combobox.commit();
        assertEquals(7, combobox.getInput());
    }

    @Test
    public void anInheritedColourKeepsTheCustomColourEntry() {
        ColorComboBox combo = new ColorComboBox();
        Color inherited = new Color(10, 20, 30);
        combo.setInheritedColor(inherited);
        assertSame(ColorComboBox.CUSTOM_ITEM, combo.getItemAt(combo.getItemCount() - 1));
        // the inherited entry stands for no colour of its own
        combo.setColor(null);
        assertNull(combo.getColor());
        assertEquals(inherited, combo.currentColor);
    }
}
