// Stand-in for de.javasoft.swing.jydocking.IPerspectiveManager (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.jydocking;

import java.io.IOException;
import java.util.Collection;

import javax.swing.JFrame;

/** Keeps the perspectives (recorded layouts), stores them and lays a frame out again. */
public interface IPerspectiveManager {

    void setFactory(IPerspectiveFactory factory);

    void setPersistenceKey(String key);

    String getPersistenceKey();

    /** Reads the stored perspectives ({@code reload}: again, even if read before) and lays the frame out by the current one. */
    void restorePerspectives(JFrame frame, boolean reload);

    /** Records the frame's layout as the current perspective and writes all perspectives under {@code key}. */
    void storePerspectives(JFrame frame, String key) throws IOException;

    Collection<Perspective> getPerspectives();

    void removePerspective(Perspective perspective);

    Perspective getCurrentPerspective();
}
