package ixnenia.inputcomponents;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ColorComboBox extends JComboBox {

    public static final String COLOR_PROPERTY;
    public static final ColorComboBox$Value CUSTOM_ITEM;
    static Map<Color, String> colorNames;
    private static Object[] items;
    private static final String[] strs;
    Color currentColor;

    public ColorComboBox() {
        super(items);

        this.setRenderer(new ColorComboBox$Renderer(this));
        this.setEditable(true);
        this.setEditor(new ColorComboBox$Renderer(this));
        this.setSelectedItem(new ColorComboBox$Value(null, null));
        this.addActionListener(new ColorComboBox$1(this));
    }

    public void setInheritedColor(Color color) {
        Object[] newItems = new Object[items.length];
        System.arraycopy(items, 0, newItems, 0, items.length);

        if (color != null)
            newItems[items.length - 1] = new ColorComboBox$Value(loc(strs[1]), color);
        else
            newItems[items.length - 1] = new ColorComboBox$Value(loc(strs[0]), null);

        this.setModel(new DefaultComboBoxModel(newItems));
    }

    public void setColor(Color c) {
        if (c == null) {
            setSelectedIndex(items.length - 1);
            currentColor = ((ColorComboBox$Value) getItemAt(items.length - 1)).b;
        } else {
            setSelectedItem(new ColorComboBox$Value(c));
            currentColor = c;
        }
    }

    public Color getColor() {
        if (getSelectedIndex() == items.length - 1) {
            return null;
        } else {
            return ((ColorComboBox$Value) getSelectedItem()).b;
        }
    }

    void fireChange(String property, Object oldValue, Object newValue) {
        firePropertyChange(property, oldValue, newValue);
    }

    static {
        COLOR_PROPERTY = decode("");

        String[] as = new String[3];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        strs = as;

        CUSTOM_ITEM = new ColorComboBox$Value(loc(strs[2]), null);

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
            new ColorComboBox$Value(Color.BLACK),
            new ColorComboBox$Value(Color.BLUE),
            new ColorComboBox$Value(Color.CYAN),
            new ColorComboBox$Value(Color.DARK_GRAY),
            new ColorComboBox$Value(Color.GRAY),
            new ColorComboBox$Value(Color.GREEN),
            new ColorComboBox$Value(Color.LIGHT_GRAY),
            new ColorComboBox$Value(Color.MAGENTA),
            new ColorComboBox$Value(Color.ORANGE),
            new ColorComboBox$Value(Color.PINK),
            new ColorComboBox$Value(Color.RED),
            new ColorComboBox$Value(Color.WHITE),
            new ColorComboBox$Value(Color.YELLOW),
            CUSTOM_ITEM
        };
    }

    // strings are stored XOR-encoded
    private static String decode(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 0x44);
        for (int i = 0;;) {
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
    }

    static String loc(String s) {
        return s;
    }
}
