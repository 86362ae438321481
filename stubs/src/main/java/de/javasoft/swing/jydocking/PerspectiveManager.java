// Stand-in for de.javasoft.swing.jydocking.PerspectiveManager (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.jydocking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import de.javasoft.swing.JYDockingPort;

/**
 * Keeps perspectives in memory and, under a persistence key, in the file
 * {@code .<key>.perspectives} in the user's home. A perspective is applied to
 * the first docking port found in a frame.
 */
public class PerspectiveManager implements IPerspectiveManager {

    static final PerspectiveManager INSTANCE = new PerspectiveManager();

    private static String currentID;

    private final Map<String, Perspective> perspectives = new LinkedHashMap<String, Perspective>();
    private IPerspectiveFactory factory;
    private String persistenceKey;
    private boolean read;

    /** Sets the current perspective's id ({@code null}: none); the flag is accepted for the callers. */
    public static void setCurrentPerspectiveID(String id, boolean notify) {
        currentID = id;
    }

    /** Lays the frame out by the perspective; {@code reset}: take the factory's one, not the recorded one. */
    public static void loadPerspective(String id, JFrame frame, boolean reset) {
        if (id == null) {
            return;
        }
        if (reset) {
            INSTANCE.perspectives.remove(id);
        }
        INSTANCE.apply(INSTANCE.perspective(id), frame);
    }

    public void setFactory(IPerspectiveFactory factory) {
        this.factory = factory;
    }

    public void setPersistenceKey(String key) {
        persistenceKey = key;
    }

    public String getPersistenceKey() {
        return persistenceKey;
    }

    public void restorePerspectives(JFrame frame, boolean reload) {
        if (reload || !read) {
            read = true;
            try {
                read(persistenceKey);
            } catch (IOException e) {
                // an unreadable file leaves the perspectives in memory as they are
            }
        }
        apply(getCurrentPerspective(), frame);
    }

    public void storePerspectives(JFrame frame, String key) throws IOException {
        Perspective current = getCurrentPerspective();
        Container port = findPort(frame.getContentPane());
        if (current != null && port != null) {
            current.entries.clear();
            Component content = content(port);
            IDockable first = firstDockable(content);
            if (first != null) {
                current.add(first.getID(), null, BorderLayout.CENTER, 0.5f);
                describe(content, current);
            }
        }
        if (key == null || key.length() == 0) {
            return;
        }
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file(key)), StandardCharsets.UTF_8));
        try {
            for (Perspective perspective : perspectives.values()) {
                out.println(perspective.getID());
                for (String[] entry : perspective.entries) {
                    out.println('\t' + String.join("\t", entry));
                }
            }
        } finally {
            out.close();
        }
        if (out.checkError()) {
            throw new IOException("cannot write " + file(key));
        }
    }

    /** A copy: callers remove perspectives while going through it. */
    public Collection<Perspective> getPerspectives() {
        return new ArrayList<Perspective>(perspectives.values());
    }

    public void removePerspective(Perspective perspective) {
        if (perspective != null) {
            perspectives.remove(perspective.getID());
        }
    }

    public Perspective getCurrentPerspective() {
        return currentID == null ? null : perspective(currentID);
    }

    /** The recorded perspective, else the factory's, else an empty one. */
    private Perspective perspective(String id) {
        Perspective perspective = perspectives.get(id);
        if (perspective == null) {
            perspective = factory == null ? null : factory.getPerspective(id);
            if (perspective == null) {
                perspective = new Perspective(id);
            }
            perspectives.put(id, perspective);
        }
        return perspective;
    }

    private static File file(String key) {
        return new File(System.getProperty("user.home"), "." + key + ".perspectives");
    }

    private void read(String key) throws IOException {
        if (key == null || key.length() == 0 || !file(key).isFile()) {
            return;
        }
        Reader reader = new InputStreamReader(new FileInputStream(file(key)), StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(reader);
        try {
            Perspective perspective = null;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.startsWith("\t")) {
                    perspective = new Perspective(line);
                    perspectives.put(line, perspective);
                } else if (perspective != null) {
                    String[] entry = line.substring(1).split("\t", -1);
                    if (entry.length == 4) {
                        perspective.entries.add(entry);
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    /** Empties the frame's port and docks the perspective's dockables in their recorded order. */
    private void apply(Perspective perspective, JFrame frame) {
        Container port = frame == null ? null : findPort(frame.getContentPane());
        if (perspective == null || port == null) {
            return;
        }
        List<IDockable> docked = new ArrayList<IDockable>();
        collect(content(port), docked);
        for (IDockable dockable : docked) {
            DockingManager.close(dockable);
        }
        for (String[] entry : perspective.entries) {
            IDockable dockable = DockingManager.getDockable(entry[0]);
            if (dockable == null && DockingManager.getDockableFactory() != null) {
                dockable = DockingManager.getDockableFactory().getDockable(entry[0]);
            }
            if (dockable == null) {
                continue;
            }
            if (entry[1].length() == 0) {
                DockingManager.dock(dockable, (IDockingPort) port, entry[2]);
            } else {
                DockingManager.dock(dockable, DockingManager.getDockable(entry[1]), entry[2],
                    Float.parseFloat(entry[3]));
            }
        }
        frame.validate();
        frame.repaint();
    }

    private static Container findPort(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JYDockingPort) {
                return (Container) child;
            }
            if (child instanceof Container) {
                Container port = findPort((Container) child);
                if (port != null) {
                    return port;
                }
            }
        }
        return null;
    }

    private static Component content(Component port) {
        Container container = (Container) port;
        return container.getComponentCount() > 0 ? container.getComponent(0) : null;
    }

    /** The first dockable of a port's content (left/top side first). */
    private static IDockable firstDockable(Component content) {
        if (content instanceof JSplitPane) {
            return firstDockable(content(((JSplitPane) content).getLeftComponent()));
        }
        if (content instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) content;
            return tabs.getTabCount() > 0 ? firstDockable(tabs.getComponentAt(0)) : null;
        }
        return content instanceof IDockable ? (IDockable) content : null;
    }

    private static void collect(Component content, List<IDockable> docked) {
        if (content instanceof JSplitPane) {
            collect(content(((JSplitPane) content).getLeftComponent()), docked);
            collect(content(((JSplitPane) content).getRightComponent()), docked);
        } else if (content instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) content;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                collect(tabs.getComponentAt(i), docked);
            }
        } else if (content instanceof IDockable) {
            docked.add((IDockable) content);
        }
    }

    /**
     * Records a port's content in docking order: for a split, the right/bottom
     * side's first dockable beside the left/top side's first one, then each
     * side; for tabs, the other tabs onto the first.
     */
    private static void describe(Component content, Perspective perspective) {
        if (content instanceof JSplitPane) {
            JSplitPane split = (JSplitPane) content;
            Component left = content(split.getLeftComponent());
            Component right = content(split.getRightComponent());
            IDockable first = firstDockable(left);
            IDockable second = firstDockable(right);
            if (first != null && second != null) {
                boolean horizontal = split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
                int total = (horizontal ? split.getWidth() : split.getHeight()) - split.getDividerSize();
                float share = total > 0 ? 1f - (float) split.getDividerLocation() / total : 0.5f;
                perspective.add(second.getID(), first.getID(), horizontal ? BorderLayout.EAST : BorderLayout.SOUTH,
                    share);
            }
            describe(left, perspective);
            describe(right, perspective);
        } else if (content instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) content;
            IDockable first = firstDockable(content);
            for (int i = 1; i < tabs.getTabCount(); i++) {
                IDockable tab = firstDockable(tabs.getComponentAt(i));
                if (first != null && tab != null) {
                    perspective.add(tab.getID(), first.getID(), BorderLayout.CENTER, 0.5f);
                }
            }
        }
    }
}
