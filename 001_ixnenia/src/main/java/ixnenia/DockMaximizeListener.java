/*
 * Toggles maximisation of a docking view when its component gets a double press.
 */
package ixnenia;

import de.javasoft.swing.JYDockingView;
import de.javasoft.swing.jydocking.DockingManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DockMaximizeListener extends MouseAdapter {

    final DockingLayout dockingLayout;

    DockMaximizeListener(final DockingLayout dockingLayout) {
        this.dockingLayout = dockingLayout;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // Only a click count of exactly two acts; single and triple presses are ignored.
        if (me.getClickCount() == 2) {
            // The pressed component's parent must be a JYDockingView, or the cast throws.
            JYDockingView view = (JYDockingView) me.getComponent().getParent();
            DockingManager.setMaximized(view, !DockingManager.isMaximized(view));
        }
    }
}
