// Stand-in for de.javasoft.swing.plaf.jydocking.DefaultCloseAction (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.plaf.jydocking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;

/** Title bar action: closes the view. */
public class DefaultCloseAction extends AbstractAction {

    private final IDockable dockable;

    public DefaultCloseAction(IDockable dockable) {
        super("\u00D7");
        putValue(SHORT_DESCRIPTION, "Close");
        this.dockable = dockable;
    }

    public void actionPerformed(ActionEvent e) {
        DockingManager.close(dockable);
    }
}
