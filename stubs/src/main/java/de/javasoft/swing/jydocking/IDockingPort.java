// Stand-in for de.javasoft.swing.jydocking.IDockingPort (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.jydocking;

/** Marks the containers that hold docked views (a view, a split of two ports, or tabs). */
public interface IDockingPort {
}
