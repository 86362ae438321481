// Stand-in for de.javasoft.swing.plaf.jydocking.DefaultMinimizeAction (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.plaf.jydocking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;

/** Title bar action: hides the view (restore brings it back). */
public class DefaultMinimizeAction extends AbstractAction {

    private final IDockable dockable;

    public DefaultMinimizeAction(IDockable dockable) {
        super("_");
        putValue(SHORT_DESCRIPTION, "Minimize");
        this.dockable = dockable;
    }

    public void actionPerformed(ActionEvent e) {
        DockingManager.setMinimized(dockable, !DockingManager.isMinimized(dockable));
    }
}
