/*
 * Forwards mouse events on an AboutPanel to its static helpers: entering calls showHandCursor,
 * leaving calls showDefaultCursor, and a click calls openLink.
 */
package ixnenia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChartMouseAdapter extends MouseAdapter {

    ChartMouseAdapter(AboutPanel panel) {
        super();
        this.panel = panel;
    }

    public void mouseExited(MouseEvent e) {
        AboutPanel.showDefaultCursor(panel, e);
    }

    public void mouseClicked(MouseEvent e) {
        AboutPanel.openLink(panel, e);
    }

    public void mouseEntered(MouseEvent e) {
        AboutPanel.showHandCursor(panel, e);
    }

    final AboutPanel panel;
}
