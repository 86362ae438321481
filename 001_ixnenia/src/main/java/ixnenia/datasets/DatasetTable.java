/*
 * JXTable whose cells are restyled per row: the overridden colour reset does nothing, so
 * prepareRenderer alone decides font and foreground, and it reads Quote cell values to pick the
 * text colour.
 */
package ixnenia.datasets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

class DatasetTable extends JXTable {

    final DatasetPanel owner;

    DatasetTable(DatasetPanel owner) {
        this.owner = owner;
    }

    // left empty so the colours set in prepareRenderer are kept
    protected void resetDefaultTableCellRendererColors(Component comp, int rowIndex, int colIndex) {

    }

    // unselected rows are bold; quotes show green when up and red when down
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

        boolean flag = DatasetPanel.flag;
        // super.prepareRenderer sets up the shared renderer component first; the steps below only
        // adjust its font and foreground.
        Component component = super.prepareRenderer(renderer, row, column);
        Component result = this;
        if (!flag) {
            if (!this.isRowSelected(row)) {
                component.setFont(component.getFont().deriveFont(Font.BOLD));
                result = this;
                if (flag) {
                    return result;
                }

                Object value = this.getValueAt(row, column);
                // Only Quote values are recoloured; other cells in an unselected row become bold
                // but keep whatever foreground the component already has.
                if (value instanceof Quote) {
                    Quote quote = (Quote) value;
                    boolean state = quote.isUp();
                    if (!flag) {
                        // Up is tested before down, so a quote marked both up and down shows
                        // green.
                        if (state) {
                            component.setForeground(new Color(0, 150, 0));
                            if (!flag) {
                                return component;
                            }
                        }

                        state = quote.isDown();
                    }

                    if (state) {
                        component.setForeground(new Color(150, 0, 0));
                        if (flag) {
                            component.setForeground(Color.BLACK);
                            return component;
                        }
                    } else {
                        // Black is set explicitly because the same renderer component is reused
                        // for other cells and would otherwise keep a previous green or red.
                        component.setForeground(Color.BLACK);
                    }
                }
            }

            // Selected rows reach here untouched, keeping the font and colours
            // super.prepareRenderer gave them.
            result = component;
        }

        return result;
    }
}
