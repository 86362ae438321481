/*
 * Calls ToolFrame.handleClosed once the frame's window has been closed, not while it is closing.
 */
package ixnenia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final ToolFrame frame;

    WindowCloseListener(final ToolFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosed(final WindowEvent e) {
        ToolFrame.handleClosed(this.frame);
    }
}
