/*
 * Provides a combo box for picking a colour from a fixed list of standard colours, a "no colour"
 * entry and a custom entry that opens a colour chooser. Each list entry is a Value holding a label
 * and a colour, and one Renderer class both paints the list cells and acts as the editor showing
 * the current choice. SelectAction reacts to selection changes: it keeps currentColor in step with
 * the selection, opens the chooser for the custom entry, and then fires a property change. The
 * slot just before CUSTOM_ITEM stands for "no colour" in setColor and getColor.
 */
package ixnenia.inputcomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class ColorComboBox extends JComboBox {

    public static final String COLOR_PROPERTY;
    public static final Value CUSTOM_ITEM;
    /**
     * Labels for the standard colours; Value(Color) looks its label up here, so a colour missing
     * from the map gets a null label and is painted as a swatch only.
     */
    static Map<Color, String> colorNames;
    /**
     * Thirteen standard colours followed by CUSTOM_ITEM, so index items.length - 1 (13) is the
     * custom entry until setInheritedColor rebuilds the model.
     */
    private static Object[] items;
    private static final String[] strs;
    /**
     * Last colour taken from the selection or the chooser; it is the chooser's starting colour.
     */
    Color currentColor;

    public ColorComboBox() {
        super(items);

        // Renderer and editor are separate instances because each keeps its own current Value.
        this.setRenderer(new Renderer(this));
        this.setEditable(true);
        this.setEditor(new Renderer(this));
        // The listener is added only after this call, so this initial selection never reaches
        // SelectAction; the Value has no label and no colour, so the editor paints background
        // only.
        this.setSelectedItem(new Value(null, null));
        this.addActionListener(new SelectAction(this));
    }

    public void setInheritedColor(Color color) {
        // Builds a model one entry longer than items: slots 0 to 12 stay the standard colours,
        // slot 13 becomes the inherited entry and slot 14 holds CUSTOM_ITEM.
        Object[] newItems = new Object[items.length + 1];
        System.arraycopy(items, 0, newItems, 0, items.length);
        newItems[items.length] = CUSTOM_ITEM;

        // With a colour the inherited entry shows it as a swatch; without one it is a text-only
        // entry whose null colour getColor reports as null.
        if (color != null)
            newItems[items.length - 1] = new Value(loc(strs[1]), color);
        else
            newItems[items.length - 1] = new Value(loc(strs[0]), null);

        this.setModel(new DefaultComboBoxModel(newItems));
    }

    public void setColor(Color color) {
        if (color == null) {
            // Index items.length - 1 is the inherited entry after setInheritedColor, or
            // CUSTOM_ITEM otherwise, so currentColor takes that entry's colour, possibly null.
            setSelectedIndex(items.length - 1);
            currentColor = ((Value) getItemAt(items.length - 1)).color;
        } else {
            // Value equality is by colour, so a standard colour selects its list entry; any other
            // colour is held as an edited item with no label.
            setSelectedItem(new Value(color));
            currentColor = color;
        }
    }

    public Color getColor() {
        // The slot before the custom entry always means "no colour", whatever colour the inherited
        // entry carries.
        if (getSelectedIndex() == items.length - 1) {
            return null;
        } else {
            return ((Value) getSelectedItem()).color;
        }
    }

    void fireChange(String property, Object oldValue, Object newValue) {
        firePropertyChange(property, oldValue, newValue);
    }

    static {
        // CUSTOM_ITEM and colorNames must be set before items is built, because Value(Color) reads
        // colorNames during construction.
        COLOR_PROPERTY = decode("");

        String[] as = new String[3];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        strs = as;

        CUSTOM_ITEM = new Value(loc(strs[2]), null);

        colorNames = new HashMap();
        colorNames.put(Color.BLACK, loc(decode("")));
        colorNames.put(Color.BLUE, loc(decode("")));
        colorNames.put(Color.CYAN, loc(decode("")));
        colorNames.put(Color.DARK_GRAY, loc(decode("")));
        colorNames.put(Color.GRAY, loc(decode("")));
        colorNames.put(Color.GREEN, loc(decode("")));
        colorNames.put(Color.LIGHT_GRAY, loc(decode("")));
        colorNames.put(Color.MAGENTA, loc(decode("")));
        colorNames.put(Color.ORANGE, loc(decode("")));
        colorNames.put(Color.PINK, loc(decode("")));
        colorNames.put(Color.RED, loc(decode("")));
        colorNames.put(Color.WHITE, loc(decode("")));
        colorNames.put(Color.YELLOW, loc(decode("")));

        items = new Object[] {
            new Value(Color.BLACK),
            new Value(Color.BLUE),
            new Value(Color.CYAN),
            new Value(Color.DARK_GRAY),
            new Value(Color.GRAY),
            new Value(Color.GREEN),
            new Value(Color.LIGHT_GRAY),
            new Value(Color.MAGENTA),
            new Value(Color.ORANGE),
            new Value(Color.PINK),
            new Value(Color.RED),
            new Value(Color.WHITE),
            new Value(Color.YELLOW),
            CUSTOM_ITEM
        };
    }

    // strings are stored XOR-encoded
    private static String decode(String s) {
        // Each character is XORed with a key picked by its position modulo 5, so positions 0, 5,
        // 10 use 41 and position 1 uses 70; the result is interned.
        char[] ac = s.toCharArray();
        // A one-character string is XORed with 0x44 first and then with the position-0 key.
        if (ac.length == 1)
            ac[0] = (char) (ac[0] ^ 0x44);
        for (int i = 0; i < ac.length;) {
            int key;
            switch (i % 5) {
                case 0: key = 41; break;
                case 1: key = 70; break;
                case 2: key = 47; break;
                case 3: key = 50; break;
                default: key = 68; break;
            }
            ac[i] = (char) (ac[i] ^ key);
            if (ac.length <= ++i)
                return new String(ac).intern();
        }
        return new String(ac).intern();
    }

    /**
     * Returns its argument unchanged; every visible label passes through it.
     */
    static String loc(String s) {
        return s;
    }

    /** A list entry: a colour and its label. Entries with the same colour are equal. */
    static class Value {

        final String label;
        final Color color;

        Value(String label, Color color) {
            this.label = label;
            this.color = color;
        }

        Value(Color color) {
            this(colorNames.get(color), color);
        }

        /**
         * Only the colour is compared, so CUSTOM_ITEM and a no-colour inherited entry, both with a
         * null colour, are equal to each other.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof Value)) {
                return false;
            }
            Color other = ((Value) obj).color;
            return color == null ? other == null : color.equals(other);
        }

        /**
         * Hashes the colour alone to stay consistent with equals.
         */
        public int hashCode() {
            return color == null ? 0 : color.hashCode();
        }
    }

    static class SelectAction implements ActionListener {
    
        final ColorComboBox combo;
    
        SelectAction(ColorComboBox combo) {
            this.combo = combo;
        }
    
        public void actionPerformed(ActionEvent e) {
            // Identity check, so only the CUSTOM_ITEM instance opens the chooser, not another
            // Value that merely has a null colour.
            if (combo.getSelectedItem() == ColorComboBox.CUSTOM_ITEM) {
                // The chooser is parented to the nearest enclosing Dialog, or to none when the
                // combo is not inside one, and starts at currentColor.
                Color color = JColorChooser.showDialog(SwingUtilities.getAncestorOfClass(Dialog.class, combo), ColorComboBox.loc(strs[1]), combo.currentColor);
                // A null result means the chooser was cancelled, and the selection stays on the
                // custom entry; setColor changes the selection, which runs this listener again
                // through the else branch.
                if (color != null)
                    combo.setColor(color);
            } else {
                combo.currentColor = ((Value) combo.getSelectedItem()).color;
            }
            // Uses SelectAction's own string table, not the outer class's strs; both old and new
            // values are null, so every call notifies listeners.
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
            for (int i = 0; i < ac.length; ) {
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
            return new String(ac).intern();
        }
    }

    static class Renderer extends JComponent implements ListCellRenderer, ComboBoxEditor {

        final ColorComboBox owner;
        private Value value;
        /**
         * Side length in pixels of the colour square drawn before the label.
         */
        private int swatchSize = 9;

        Renderer(ColorComboBox combo) {
            super();
            owner = combo;

            // Height follows the combo's font plus 2 pixels; width is a fixed 50.
            setPreferredSize(new Dimension(50, getFontMetrics(combo.getFont()).getHeight()+2));
            setOpaque(true);
            setFocusable(true);
        }

        public void paint(Graphics g) {
           Color saved = g.getColor();

           Dimension size = getSize();

           // The whole cell is filled first, in the highlight colour while this component has
           // focus.
           if (isFocusOwner())
              g.setColor(SystemColor.textHighlight);
           else
              g.setColor(getBackground());

           g.fillRect(0,0,size.width,size.height);

           // Centres the swatch vertically: a 15-pixel-high cell gives offset 3, an outline at 3
           // to 12 and a fill from 4 to 12.
           int offset = (size.height - swatchSize) / 2;

           if (value.color != null) {
              g.setColor( java.awt.Color.black );
              g.drawRect(offset, offset, swatchSize, swatchSize);
              g.setColor(value.color);
              g.fillRect(offset+1,offset+1,swatchSize-1,swatchSize-1);
           }

           // Entries with no label paint only background and swatch.
           if (value.label == null) {
              g.setColor(saved);
              return;
           }

           if (isFocusOwner()) {
              g.setColor(SystemColor.textHighlightText);
           } else
              g.setColor(getForeground());

           // The text starts 5 pixels after the swatch, at x = 17 with offset 3, and uses the
           // swatch bottom as baseline; without a swatch it starts at x = 5.
           if (value.color != null) {
              g.drawString(value.label, offset+swatchSize+5, offset+swatchSize);
           }
           else {
              g.drawString(value.label, 5, offset+swatchSize);
           }
           g.setColor(saved);
        }

        public void setEnabled(boolean enabled) {
           // The background reflects the enabled state; the list-cell path sets it again right
           // afterwards from the selection.
           if (enabled) setBackground(SystemColor.text);
            else setBackground(SystemColor.control);
           super.setEnabled(enabled);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Every model entry must be a Value, or this cast throws.
            this.value = (Value) value;
            setEnabled(list.isEnabled());
            setBackground(isSelected ? SystemColor.textHighlight : SystemColor.text);
            setForeground(isSelected ? SystemColor.textHighlightText : SystemColor.textText);

            return this;
        }

        public void setItem(Object obj) {
            value = (Value) obj;
        }

        public Component getEditorComponent() {
            setEnabled(owner.isEnabled());
            // The editor shows the highlight colours whenever the combo box itself has focus.
            setBackground(owner.isFocusOwner() ? SystemColor.textHighlight : SystemColor.text);
            setForeground(owner.isFocusOwner() ? SystemColor.textHighlightText : SystemColor.textText);

            return this;
        }
        /**
         * There is no text to select and no editor events to report, so these methods do nothing.
         */
        public void selectAll() { }
        public Object getItem() { return value; }
        public void addActionListener(ActionListener listener) { }
        public void removeActionListener(ActionListener listener) { }
    }
}
