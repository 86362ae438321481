package ixnenia.treetable;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer extends JButton implements TableCellRenderer {
    private TableCellRenderer renderer;

    public ButtonCellRenderer(TableCellRenderer renderer) {

        this.renderer = renderer;
    }

    /**
     * This method assembles the rendering component. It always returns this
     * button component, but first it configures it by information from the
     * value.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int rowIndex,
                                                   int columnIndex) {

        int v = HistoryTreeNode.nodeCount;

        // Test the data value
        if (v == 0) {
            if (!(value instanceof JButton)) {
                return this;
            }
        }

        // It is a button
        JButton button = (JButton) value;

        // So set text etc. to the button
        setText(button.getText());
        if (v == 0) {
            if (isSelected) {
                setForeground(table.getForeground());
                setBackground(table.getSelectionBackground());
                setSelected(true);
                if (v == 0) {
                    return this;
                }
            }

            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        // Set the selected state
        setSelected(false);

        // return this button
        return this;
    }
}
