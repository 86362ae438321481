package ixnenia.inputcomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ColorComboBox$Renderer extends JComponent implements ListCellRenderer, ComboBoxEditor {

    final ColorComboBox owner;
    private ColorComboBox$Value value;
    private int swatchSize = 9;

    ColorComboBox$Renderer(ColorComboBox colorcombobox) {
        super();
        owner = colorcombobox;

        setPreferredSize(new Dimension(50, getFontMetrics(colorcombobox.getFont()).getHeight()+2));
        setOpaque(true);
        setFocusable(true);
    }

    public void paint(Graphics g) {
       Color saved = g.getColor();

       Dimension size = getSize();

       if (isFocusOwner())
          g.setColor(SystemColor.textHighlight);
       else
          g.setColor(getBackground());

       g.fillRect(0,0,size.width,size.height);

       int offset = (size.height - swatchSize) / 2;

       if (value.b != null) {
          g.setColor( java.awt.Color.black );
          g.drawRect(offset, offset, swatchSize, swatchSize);
          g.setColor(value.b);
          g.fillRect(offset+1,offset+1,swatchSize-1,swatchSize-1);
       }

       if (value.a == null) {
          g.setColor(saved);
          return;
       }

       if (isFocusOwner()) {
          g.setColor(SystemColor.textHighlightText);
       } else
          g.setColor(getForeground());

       if (value.b != null) {
          g.drawString(value.a, offset+swatchSize+5, offset+swatchSize);
       }
       else {
          g.drawString(value.a, 5, offset+swatchSize);
       }
       g.setColor(saved);
    }

    public void setEnabled(boolean b) {
       if (b) setBackground(SystemColor.text);
        else setBackground(SystemColor.control);
       super.setEnabled(b);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.value = (ColorComboBox$Value) value;
        setEnabled(list.isEnabled());
        setBackground(isSelected ? SystemColor.textHighlight : SystemColor.text);
        setForeground(isSelected ? SystemColor.textHighlightText : SystemColor.textText);

        return this;
    }

    public void setItem(Object obj) {
        value = (ColorComboBox$Value) obj;
    }

    public Component getEditorComponent() {
        setEnabled(owner.isEnabled());
        setBackground(owner.isFocusOwner() ? SystemColor.textHighlight : SystemColor.text);
        setForeground(owner.isFocusOwner() ? SystemColor.textHighlightText : SystemColor.textText);

        return this;
    }
    public void selectAll() { }
    public Object getItem() { return value; }
    public void addActionListener(ActionListener actionlistener) { }
    public void removeActionListener(ActionListener actionlistener) { }
}
