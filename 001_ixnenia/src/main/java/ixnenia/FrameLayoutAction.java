/*
 * Menu or button action labelled with the given title that, when fired, asks ToolFrame to rebuild
 * the content of the frame it holds.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

class FrameLayoutAction extends AbstractAction {
    final ToolFrame frame;

    FrameLayoutAction(final ToolFrame frame, final String title) {
        super(title);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        ToolFrame.callRebuildContent(this.frame);
    }
}
