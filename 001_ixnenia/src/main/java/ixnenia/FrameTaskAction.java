/*
 * Action whose name is the given title and which runs its tool frame's task when performed.
 */
package ixnenia;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FrameTaskAction extends AbstractAction {

    final ToolFrame frame;

    FrameTaskAction(final ToolFrame frame, final String title) {
        super(title);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        ToolFrame.runTask(this.frame);
    }

}
