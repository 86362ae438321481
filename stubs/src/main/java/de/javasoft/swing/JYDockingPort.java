// Stand-in for de.javasoft.swing.JYDockingPort (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.jydocking.IDockingPort;

/** Holds docked views: one view, tabs of views, or a split of two ports (laid out by DockingManager). */
public class JYDockingPort extends JPanel implements IDockingPort {

    private int tabPlacement = JTabbedPane.TOP;

    public JYDockingPort() {
        super(new BorderLayout());
    }

    /** Docks a view into this port; if it holds something already, beside that at {@code region}. */
    public boolean dock(IDockable dockable, String region) {
        return DockingManager.dock(dockable, this, region);
    }

    /** Where the tabs of views docked together show their tabs (a JTabbedPane placement). */
    public void setTabPlacement(int placement) {
        tabPlacement = placement;
        Component content = getComponentCount() > 0 ? getComponent(0) : null;
        if (content instanceof JTabbedPane) {
            ((JTabbedPane) content).setTabPlacement(placement);
        }
    }

    public int getTabPlacement() {
        return tabPlacement;
    }
}
