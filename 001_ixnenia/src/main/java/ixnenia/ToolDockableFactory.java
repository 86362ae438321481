/*
 * Returns the dockable already registered under an id, or else builds a docking view whose titles
 * and centered label all use that id and registers it. Repeated requests for one id therefore get
 * the same view.
 */
package ixnenia;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import de.javasoft.swing.JYDockingView;
import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.jydocking.IDockableFactory;

/** The tool window's dockables: a view titled by its id, registered when made. */
class ToolDockableFactory implements IDockableFactory {

    ToolDockableFactory(Object unused) {
    }

    public IDockable getDockable(String id) {
        IDockable dockable = DockingManager.getDockable(id);
        if (dockable != null) {
            return dockable;
        }
        JYDockingView view = new JYDockingView(id, id, id);
        view.setContentPane(new JPanel(new BorderLayout()));
        view.add(new JLabel(id, JLabel.CENTER));
        // Registering here lets the lookup above return this view on the next request.
        DockingManager.registerDockable(view);
        return view;
    }
}
