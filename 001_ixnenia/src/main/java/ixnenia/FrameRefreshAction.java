/*
 * Action whose name is the given title and which refreshes its tool frame when performed.
 */
package ixnenia;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FrameRefreshAction extends AbstractAction {

    final ToolFrame frame;

    FrameRefreshAction(final ToolFrame frame, final String title) {
        super(title);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        ToolFrame.refresh(this.frame);
    }

}
