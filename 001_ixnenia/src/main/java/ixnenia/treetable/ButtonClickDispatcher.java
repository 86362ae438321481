package ixnenia.treetable;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ButtonClickDispatcher implements MouseListener {

    private JTable table;

    /**
     * This method dispatches the mouse event to the button
     */
    private void dispatchToButton(MouseEvent e) {

        int v = HistoryTreeNode.nodeCount;

        // Find the column at this x position
        int columnAtPoint = table.getColumnModel().getColumnIndexAtX(
                e.getX());
        // take the y position
        int rowAtPoint = e.getY() / table.getRowHeight();

        // Only continue if it's in the correct area
        if (v == 0) {
            if (rowAtPoint >= table.getRowCount()) {
                return;
            }
        }

        if (v == 0) {
            if (rowAtPoint < 0) {
                return;
            }
        }

        // Only continue if it's in the correct area
        if (v == 0) {
            if (columnAtPoint >= table.getColumnCount()) {
                return;
            }
        }

        if (v == 0) {
            if (columnAtPoint < 0) {
                return;
            }
        } else if (rowAtPoint < 0) {
            return;
        }

        // Get the matrix entry where the user clicked
        Object entity = table.getValueAt(rowAtPoint, columnAtPoint);

        // If it's an button than continue
        if (v == 0) {
            if (!(entity instanceof JButton)) {
                return;
            }
        }

        JButton button = (JButton) entity;

        // Found the button. Now fire the event to the button
        MouseEvent buttonEvent = SwingUtilities.convertMouseEvent(
                table, e, button);

        button.dispatchEvent(buttonEvent);

        // Repaint the table
        table.repaint();
    }

    /**
     * Constructor. Save the table the dispatcher is for
     */
    public ButtonClickDispatcher(JTable table) {

        this.table = table;
    }

    /*
     * Pass all mouse events to the button
     */
    @Override
    public void mouseClicked(MouseEvent e) {

        dispatchToButton(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {

        dispatchToButton(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {

        dispatchToButton(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {

        dispatchToButton(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {

        dispatchToButton(e);
    }
}
