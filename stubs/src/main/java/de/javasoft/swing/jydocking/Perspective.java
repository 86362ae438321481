// Stand-in for de.javasoft.swing.jydocking.Perspective (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.jydocking;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorded layout: the docked ids, each with the dockable it was docked
 * beside (none: into the port), the region and its share, in an order that
 * rebuilds the layout.
 */
public class Perspective {

    private final String id;
    final List<String[]> entries = new ArrayList<String[]>();

    public Perspective(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    /** Adds a step: dock {@code dockableId} beside {@code anchorId} (null: into the port). */
    public void add(String dockableId, String anchorId, String region, float proportion) {
        entries.add(new String[] {dockableId, anchorId == null ? "" : anchorId, region, String.valueOf(proportion)});
    }
}
