// Stand-in for de.javasoft.swing.plaf.jydocking.DefaultFloatAction (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.plaf.jydocking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;

/** Title bar action: puts the view in a window of its own, or docks it back. */
public class DefaultFloatAction extends AbstractAction {

    private final IDockable dockable;

    public DefaultFloatAction(IDockable dockable) {
        super("\u2197");
        putValue(SHORT_DESCRIPTION, "Float");
        this.dockable = dockable;
    }

    public void actionPerformed(ActionEvent e) {
        DockingManager.setFloating(dockable, !DockingManager.isFloating(dockable));
    }
}
