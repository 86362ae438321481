// Stand-in for de.javasoft.swing.jydocking.IDockable (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.jydocking;

import java.awt.Component;

/** Something that can be docked: it has an id and a component. */
public interface IDockable {

    String getID();

    Component getComponent();

    /** Docks {@code dockable} beside this one at {@code region}, taking {@code proportion} of the place. */
    boolean dock(IDockable dockable, Perspective perspective, String region, float proportion);
}
