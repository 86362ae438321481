// Stand-in for de.javasoft.swing.plaf.jydocking.DefaultMaximizeAction (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.plaf.jydocking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;

/** Title bar action: shows the view alone in its port, or the layout again. */
public class DefaultMaximizeAction extends AbstractAction {

    private final IDockable dockable;

    public DefaultMaximizeAction(IDockable dockable) {
        super("\u25A1");
        putValue(SHORT_DESCRIPTION, "Maximize");
        this.dockable = dockable;
    }

    public void actionPerformed(ActionEvent e) {
        DockingManager.setMaximized(dockable, !DockingManager.isMaximized(dockable));
    }
}
