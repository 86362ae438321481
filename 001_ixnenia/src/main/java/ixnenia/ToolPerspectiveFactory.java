package ixnenia;

import java.awt.BorderLayout;

import de.javasoft.swing.jydocking.Perspective;

/** The tool window's default perspective: the first dockable, the second beside it, the third below. */
class ToolPerspectiveFactory implements de.javasoft.swing.jydocking.IPerspectiveFactory {

    ToolPerspectiveFactory(Object unused) {
    }

    public Perspective getPerspective(String id) {
        Perspective perspective = new Perspective(id);
        perspective.add(ToolFrame.dockableIdOne, null, BorderLayout.CENTER, 1f);
        perspective.add(ToolFrame.dockableIdTwo, ToolFrame.dockableIdOne, BorderLayout.EAST, 0.3f);
        perspective.add(ToolFrame.dockableIdThree, ToolFrame.dockableIdOne, BorderLayout.SOUTH, 0.3f);
        return perspective;
    }
}
