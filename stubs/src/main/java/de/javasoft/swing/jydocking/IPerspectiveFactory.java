// Stand-in (docking framework served by no registry): the factory type that IPerspectiveManager.setFactory takes.
package de.javasoft.swing.jydocking;

/** Makes the default perspective for an id (null: an empty one). */
public interface IPerspectiveFactory {

    Perspective getPerspective(String id);
}
