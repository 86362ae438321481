/*
 * Replaces the default behaviour of a docking close action. Triggering it calls
 * setListVisible(false) on the main object, and the inherited close handling is not invoked.
 */
package ixnenia;

import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.plaf.jydocking.DefaultCloseAction;

import java.awt.event.ActionEvent;

class DockableCloseAction extends DefaultCloseAction {

    DockableCloseAction(DockingLayout panel, IDockable dockable) {
        super(dockable);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        AppContext.getMain().setListVisible(false);
    }

    final DockingLayout panel;
}
