/*
 * Menu or button action labelled with the given title that, when fired, asks ToolFrame to add a
 * dockable to the frame it holds.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

class FrameDockableAction extends AbstractAction {
    final ToolFrame frame;

    FrameDockableAction(final ToolFrame frame, final String title) {
        super(title);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        ToolFrame.callAddDockable(this.frame);
    }
}
