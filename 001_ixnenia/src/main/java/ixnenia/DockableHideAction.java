/*
 * Replaces the default behaviour of a docking close action. Triggering it calls
 * setChartVisible(false) on the main object, and the inherited close handling is not invoked.
 */
package ixnenia;

import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.plaf.jydocking.DefaultCloseAction;

import java.awt.event.ActionEvent;

class DockableHideAction extends DefaultCloseAction {

    DockableHideAction(DockingLayout panel, IDockable dockable) {
        super(dockable);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        AppContext.getMain().setChartVisible(false);
    }

    final DockingLayout panel;
}
