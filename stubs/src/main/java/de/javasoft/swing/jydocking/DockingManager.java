// Stand-in for de.javasoft.swing.jydocking.DockingManager (docking framework served by no registry); written from the project's callers.
package de.javasoft.swing.jydocking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import de.javasoft.swing.JYDockingPort;
import de.javasoft.swing.JYDockingView;
import de.javasoft.swing.JYTabbedPane;

/**
 * Registry of the dockables and the layout operations, in plain Swing.
 * <p>
 * A port ({@link JYDockingPort}) holds one thing: a dockable's component,
 * tabs ({@link JYTabbedPane}) of components, or a {@link JSplitPane} of two
 * ports. Docking beside a dockable splits the port it sits in: its content
 * goes into a new port on one side, the new dockable into a port on the other.
 * So a docked component's parent is its port (or tabs in the port), and that
 * port's parent is the split it shares. Regions are the names of
 * {@link BorderLayout} (any case); any other name means east (right).
 * Closing, minimising and floating take the component out (a split left with
 * one side is replaced by that side) and remember its place for
 * {@link #restore}; maximising shows it alone in the outermost port.
 */
public class DockingManager {

    private static final String[] REGIONS = {BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.EAST,
        BorderLayout.WEST, BorderLayout.CENTER};

    private static final Map<String, IDockable> DOCKABLES = new LinkedHashMap<String, IDockable>();
    private static final Map<IDockable, Window> FLOATING = new HashMap<IDockable, Window>();
    private static final Set<IDockable> MINIMIZED = new HashSet<IDockable>();
    /** Last place of a dockable taken out: {port, region, share, tab index}. */
    private static final Map<IDockable, Object[]> PLACES = new HashMap<IDockable, Object[]>();

    private static IDockableFactory dockableFactory;
    private static boolean floatingEnabled;

    private static IDockable maximized;
    private static Container maximizedRoot;
    private static Component maximizedLayout;
    private static Object[] maximizedPlace;

    private DockingManager() {
    }

    public static void setDockableFactory(IDockableFactory factory) {
        dockableFactory = factory;
    }

    public static IDockableFactory getDockableFactory() {
        return dockableFactory;
    }

    public static void setFloatingEnabled(boolean enabled) {
        floatingEnabled = enabled;
    }

    public static IPerspectiveManager getPerspectiveManager() {
        return PerspectiveManager.INSTANCE;
    }

    public static void registerDockable(IDockable dockable) {
        if (dockable != null && dockable.getID() != null) {
            DOCKABLES.put(dockable.getID(), dockable);
        }
    }

    public static void unregisterDockable(String id) {
        IDockable dockable = DOCKABLES.remove(id);
        if (dockable != null) {
            PLACES.remove(dockable);
        }
    }

    public static IDockable getDockable(String id) {
        return DOCKABLES.get(id);
    }

    /** The registered ids (a copy: callers unregister while they go through it). */
    public static Set<String> getDockableIDs() {
        return new LinkedHashSet<String>(DOCKABLES.keySet());
    }

    /**
     * Docks {@code dockable} beside {@code target} at {@code region}; the
     * docked one gets {@code proportion} of the target's place. If only the
     * first is docked, the second is docked beside it.
     */
    public static boolean dock(IDockable dockable, IDockable target, String region, float proportion) {
        if (dockable == null || target == null || dockable == target) {
            return false;
        }
        restoreMaximized();
        if (portOf(target.getComponent()) == null && portOf(dockable.getComponent()) != null) {
            IDockable docked = dockable;
            dockable = target;
            target = docked;
        }
        String side = region(region);
        if (portOf(target.getComponent()) == null
            || target instanceof JYDockingView && ((JYDockingView) target).isTerritoryBlocked(side)) {
            return false;
        }
        release(dockable);
        registerDockable(dockable);
        place(portOf(target.getComponent()), dockable.getComponent(), side, proportion, -1);
        return true;
    }

    /** Docks into a port: an empty port takes the component, else its content is split (or tabbed for center). */
    public static boolean dock(IDockable dockable, IDockingPort port, String region) {
        if (dockable == null || !(port instanceof Container)) {
            return false;
        }
        restoreMaximized();
        release(dockable);
        registerDockable(dockable);
        place((Container) port, dockable.getComponent(), region(region), 0.5f, -1);
        return true;
    }

    public static boolean undock(String id) {
        return close(getDockable(id));
    }

    /** Takes the dockable out of the layout (or its window); {@link #restore} puts it back. */
    public static boolean close(IDockable dockable) {
        if (dockable == null) {
            return false;
        }
        restoreMaximized();
        boolean shown = FLOATING.containsKey(dockable) || portOf(dockable.getComponent()) != null;
        release(dockable);
        return shown;
    }

    /** Back to docked: ends maximised, minimised or floating, and docks a closed one at its last place. */
    public static void restore(IDockable dockable) {
        if (dockable == null) {
            return;
        }
        if (maximized == dockable) {
            restoreMaximized();
            return;
        }
        closeWindow(dockable);
        MINIMIZED.remove(dockable);
        Component component = dockable.getComponent();
        Object[] place = PLACES.remove(dockable);
        if (portOf(component) == null && place != null && place[0] != null && ((Container) place[0]).getParent() != null) {
            restoreMaximized();
            place(component, place);
        }
    }

    public static boolean isDocked(IDockable dockable) {
        return dockable != null && maximized != dockable && portOf(dockable.getComponent()) != null;
    }

    public static boolean isFloating(IDockable dockable) {
        return FLOATING.containsKey(dockable);
    }

    public static boolean isMaximized(IDockable dockable) {
        return dockable != null && maximized == dockable;
    }

    public static boolean isMinimized(IDockable dockable) {
        return MINIMIZED.contains(dockable);
    }

    /** Shows the dockable alone in its outermost port, or puts the layout back. */
    public static void setMaximized(IDockable dockable, boolean maximize) {
        if (!maximize) {
            if (maximized == dockable) {
                restoreMaximized();
            }
            return;
        }
        restoreMaximized();
        Component component = dockable.getComponent();
        Container root = null;
        for (Container c = component.getParent(); c != null; c = c.getParent()) {
            if (c instanceof JYDockingPort) {
                root = c;
            }
        }
        if (root == null) {
            return;
        }
        maximizedPlace = placeOf(component);
        detach(component);
        maximizedLayout = root.getComponentCount() > 0 ? root.getComponent(0) : null;
        if (maximizedLayout != null) {
            root.remove(maximizedLayout);
        }
        root.add(component, BorderLayout.CENTER);
        refresh(root);
        maximizedRoot = root;
        maximized = dockable;
    }

    /** Hides the dockable (takes it out, remembering its place), or restores it. */
    public static void setMinimized(IDockable dockable, boolean minimize) {
        if (!minimize) {
            restore(dockable);
            return;
        }
        restoreMaximized();
        if (portOf(dockable.getComponent()) != null) {
            release(dockable);
            MINIMIZED.add(dockable);
        }
    }

    /** Puts the dockable in a window of its own (if floating is enabled), or docks it back. */
    public static void setFloating(final IDockable dockable, boolean floating) {
        if (!floating) {
            restore(dockable);
            return;
        }
        if (!floatingEnabled || FLOATING.containsKey(dockable)) {
            return;
        }
        restoreMaximized();
        Component component = dockable.getComponent();
        Window owner = SwingUtilities.getWindowAncestor(component);
        java.awt.Dimension size = component.getSize();
        release(dockable);
        JDialog window = new JDialog(owner);
        window.setTitle(titleOf(component));
        window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                restore(dockable);
            }
        });
        window.getContentPane().add(component, BorderLayout.CENTER);
        if (size.width > 0 && size.height > 0) {
            ((javax.swing.JComponent) window.getContentPane()).setPreferredSize(size);
        }
        window.pack();
        window.setLocationRelativeTo(owner);
        FLOATING.put(dockable, window);
        window.setVisible(true);
    }

    /** The known region for a name; east for any other. */
    private static String region(String name) {
        for (String region : REGIONS) {
            if (region.equalsIgnoreCase(name)) {
                return region;
            }
        }
        return BorderLayout.EAST;
    }

    /** The port a component is docked in (directly or in its tabs), or null. */
    private static Container portOf(Component component) {
        Container parent = component == null ? null : component.getParent();
        if (parent instanceof JTabbedPane) {
            parent = parent.getParent();
        }
        return parent instanceof JYDockingPort ? parent : null;
    }

    private static String titleOf(Component component) {
        return component instanceof JYDockingView ? ((JYDockingView) component).getTitle() : "";
    }

    /** Takes the dockable out of wherever it is, remembering its place in the layout. */
    private static void release(IDockable dockable) {
        closeWindow(dockable);
        MINIMIZED.remove(dockable);
        Component component = dockable.getComponent();
        if (portOf(component) != null) {
            PLACES.put(dockable, placeOf(component));
        }
        detach(component);
    }

    private static void closeWindow(IDockable dockable) {
        Window window = FLOATING.remove(dockable);
        if (window != null) {
            detach(dockable.getComponent());
            window.dispose();
        }
    }

    private static void restoreMaximized() {
        if (maximized == null) {
            return;
        }
        Component component = maximized.getComponent();
        maximizedRoot.remove(component);
        if (maximizedLayout != null) {
            maximizedRoot.add(maximizedLayout, BorderLayout.CENTER);
        }
        if (maximizedPlace != null) {
            place(component, maximizedPlace);
        }
        refresh(maximizedRoot);
        maximized = null;
        maximizedRoot = null;
        maximizedLayout = null;
        maximizedPlace = null;
    }

    /**
     * Where a docked component would go back after {@link #detach}: the port
     * that will hold what is left, the region, its share and its tab index.
     */
    private static Object[] placeOf(Component component) {
        Container parent = component.getParent();
        if (parent instanceof JTabbedPane) {
            return new Object[] {parent.getParent(), BorderLayout.CENTER, Float.valueOf(0.5f),
                Integer.valueOf(((JTabbedPane) parent).indexOfComponent(component))};
        }
        if (parent instanceof JYDockingPort && parent.getParent() instanceof JSplitPane) {
            JSplitPane split = (JSplitPane) parent.getParent();
            boolean second = split.getRightComponent() == parent;
            boolean horizontal = split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
            String region = horizontal ? (second ? BorderLayout.EAST : BorderLayout.WEST)
                : (second ? BorderLayout.SOUTH : BorderLayout.NORTH);
            int total = (horizontal ? split.getWidth() : split.getHeight()) - split.getDividerSize();
            float share = 0.5f;
            if (total > 0) {
                share = (float) split.getDividerLocation() / total;
                share = second ? 1f - share : share;
            }
            Container outer = split.getParent();
            while (outer != null && !(outer instanceof JYDockingPort)) {
                outer = outer.getParent();
            }
            return new Object[] {outer, region, Float.valueOf(share), Integer.valueOf(-1)};
        }
        return new Object[] {parent, BorderLayout.CENTER, Float.valueOf(0.5f), Integer.valueOf(-1)};
    }

    /** Puts a component back at a place from {@link #placeOf}. */
    private static void place(Component component, Object[] place) {
        place((Container) place[0], component, (String) place[1], ((Float) place[2]).floatValue(),
            ((Integer) place[3]).intValue());
    }

    /** Puts a component into a port: alone, as a tab (at {@code tab}, -1: last), or in a new split with the port's content. */
    private static void place(Container port, Component component, String region, float proportion, int tab) {
        Component old = port.getComponentCount() > 0 ? port.getComponent(0) : null;
        if (old == null) {
            port.add(component, BorderLayout.CENTER);
            refresh(port);
            return;
        }
        if (BorderLayout.CENTER.equals(region) && !(old instanceof JSplitPane)) {
            JTabbedPane tabs;
            if (old instanceof JTabbedPane) {
                tabs = (JTabbedPane) old;
            } else {
                tabs = new JYTabbedPane();
                tabs.setTabPlacement(((JYDockingPort) port).getTabPlacement());
                port.remove(old);
                tabs.addTab(titleOf(old), old);
                port.add(tabs, BorderLayout.CENTER);
            }
            tabs.insertTab(titleOf(component), null, component, null,
                tab >= 0 && tab <= tabs.getTabCount() ? tab : tabs.getTabCount());
            tabs.setSelectedComponent(component);
            refresh(port);
            return;
        }
        if (BorderLayout.CENTER.equals(region)) {
            region = BorderLayout.EAST;
        }
        boolean after = BorderLayout.EAST.equals(region) || BorderLayout.SOUTH.equals(region);
        int orientation = BorderLayout.EAST.equals(region) || BorderLayout.WEST.equals(region)
            ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT;
        JYDockingPort kept = new JYDockingPort();
        JYDockingPort added = new JYDockingPort();
        kept.setTabPlacement(((JYDockingPort) port).getTabPlacement());
        added.setTabPlacement(((JYDockingPort) port).getTabPlacement());
        port.remove(old);
        kept.add(old, BorderLayout.CENTER);
        added.add(component, BorderLayout.CENTER);
        float share = proportion > 0f && proportion < 1f ? proportion : 0.5f;
        port.add(after ? new Split(orientation, kept, added, 1f - share) : new Split(orientation, added, kept, share),
            BorderLayout.CENTER);
        refresh(port);
    }

    /** Removes a component from its parent; tabs left with one and splits left with one side fold away. */
    private static void detach(Component component) {
        Container parent = component.getParent();
        if (parent == null) {
            return;
        }
        parent.remove(component);
        if (parent instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) parent;
            if (tabs.getTabCount() > 1) {
                refresh(tabs);
                return;
            }
            parent = tabs.getParent();
            parent.remove(tabs);
            if (tabs.getTabCount() == 1) {
                Component last = tabs.getComponentAt(0);
                tabs.remove(last);
                parent.add(last, BorderLayout.CENTER);
                refresh(parent);
                return;
            }
        }
        while (parent instanceof JYDockingPort && parent.getComponentCount() == 0
            && parent.getParent() instanceof JSplitPane) {
            JSplitPane split = (JSplitPane) parent.getParent();
            Container other = (Container) (split.getLeftComponent() == parent ? split.getRightComponent()
                : split.getLeftComponent());
            Component rest = other.getComponentCount() > 0 ? other.getComponent(0) : null;
            parent = split.getParent();
            parent.remove(split);
            if (rest != null) {
                other.remove(rest);
                parent.add(rest, BorderLayout.CENTER);
            }
        }
        refresh(parent);
    }

    private static void refresh(Container container) {
        container.revalidate();
        container.repaint();
    }

    /** A split pane that sets its divider by a share at its first layout with a size. */
    private static final class Split extends JSplitPane {

        private double share;

        Split(int orientation, Component first, Component second, double share) {
            super(orientation, first, second);
            this.share = share;
        }

        public void doLayout() {
            if (share >= 0 && (getOrientation() == HORIZONTAL_SPLIT ? getWidth() : getHeight()) > 0) {
                double location = share;
                share = -1;
                setDividerLocation(location);
            }
            super.doLayout();
        }
    }
}
