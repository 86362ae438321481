/*
 * Records the table cell under the mouse pointer and repaints the table on every move, so the
 * table can draw that cell differently. Row and column return to -1 when the pointer leaves.
 */
package ixnenia.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class HoverTracker extends MouseAdapter implements MouseMotionListener {
    /**
     * -1 means no cell; rowAtPoint and columnAtPoint also yield -1 for points outside the table.
     */
    int row = -1;
    int column = -1;
    final HighlightingTable table;

    HoverTracker(HighlightingTable highlightingTable) {
        this.table = highlightingTable;
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
        this.row = this.table.rowAtPoint(mouseEvent.getPoint());
        this.column = this.table.columnAtPoint(mouseEvent.getPoint());
        this.table.repaint();
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {
        this.row = -1;
        this.column = -1;
        this.table.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
    }
}
