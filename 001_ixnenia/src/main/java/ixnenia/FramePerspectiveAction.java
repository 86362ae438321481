/*
 * Menu or button action labelled with the given title that, when fired, asks ToolFrame to load a
 * perspective into the frame it holds.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

class FramePerspectiveAction extends AbstractAction {
    final ToolFrame frame;

    FramePerspectiveAction(final ToolFrame frame, final String title) {
        super(title);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        ToolFrame.callLoadPerspective(this.frame);
    }
}
