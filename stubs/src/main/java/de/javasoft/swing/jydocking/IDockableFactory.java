// Stand-in (docking framework served by no registry): the factory type that DockingManager.setDockableFactory takes.
package de.javasoft.swing.jydocking;

/** Makes the dockable for an id, e.g. when a perspective names one that is not registered. */
public interface IDockableFactory {

    IDockable getDockable(String id);
}
