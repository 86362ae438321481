/*
 * Standalone window whose panel holds a toolbar of five action buttons and a docking port. Its
 * docking layout is saved and restored as perspectives under a persistence key derived from the
 * class name. The constructor builds the panel, adds the port, installs the dockable and
 * perspective factories, and restores saved perspectives. Rebuilding first undocks and unregisters
 * every dockable and perspective whose id contains the class name, then creates a fresh panel and
 * port before restoring or loading. Package-level static helpers let the action and listener
 * classes reach the private operations, with runTask and handleClosed storing perspectives and
 * refresh reloading them.
 */
package ixnenia;

import de.javasoft.swing.JYDockingPort;
import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.jydocking.IPerspectiveManager;
import de.javasoft.swing.jydocking.Perspective;
import de.javasoft.swing.jydocking.PerspectiveManager;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ToolFrame
    extends JFrame
{
    /**
     * Ends with the string form of the class object, which contains the simple class name, so
     * removeDockables' name test matches it.
     */
    private static final String perspectiveId;
    private JPanel          panel;
    /**
     * These dockable ids also end with the class object's string, so they too are caught by the
     * name test when the layout is rebuilt.
     */
    public static final String dockableIdOne;
    public static final String dockableIdTwo;
    public static final String dockableIdThree;
    /**
     * Static and only ever increased, so dockable numbers keep rising across rebuilds and across
     * frames.
     */
    private static int dockableCounter;
    private static final String decodedStrings[];

    static 
    {
        decodedStrings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
        };
        perspectiveId = decode("") + ToolFrame.class;
        dockableIdOne = decode("") + ToolFrame.class;
        dockableIdTwo = decode("") + ToolFrame.class;
        dockableIdThree = decode("") + ToolFrame.class;
    }

    public ToolFrame()
    {
        // The panel must exist before the docking port is added to it, and docking setup runs only
        // once the port is in place.
        add(buildContentPanel());
        addDockingPort();
        setupDocking(false);
        addWindowListener(new WindowCloseListener(this));
        setTitle(getClass().getSimpleName());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(640, 480);
        // A null argument centres the window on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private JPanel buildContentPanel()
    {
        panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.add(createToolbar(), decodedStrings[9]);
        return panel;
    }

    private void addDockingPort()
    {
        panel.add(new JYDockingPort(), decodedStrings[6]);
    }

    private void setupDocking(boolean reload)
    {
        DockingManager.setDockableFactory(new ToolDockableFactory(null));
        DockingManager.setFloatingEnabled(true);
        IPerspectiveManager perspectiveManager = DockingManager.getPerspectiveManager();
        perspectiveManager.setFactory(new ToolPerspectiveFactory(null));
        // The persistence key is the simple class name plus a fixed suffix. storePerspective later
        // writes under whatever key is set here.
        perspectiveManager.setPersistenceKey((new StringBuilder()).append(getClass().getSimpleName()).append(decodedStrings[0]).toString());
        // The current perspective id is set before restoring. The constructor passes reload as
        // false, while reloadLayout restores with true.
        PerspectiveManager.setCurrentPerspectiveID(perspectiveId, true);
        perspectiveManager.restorePerspectives(this, reload);
    }

    private JPanel createToolbar()
    {
        JPanel toolbar = new JPanel();
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT));
        toolbar.add(new JButton(new FrameTaskAction(this, decodedStrings[4])));
        toolbar.add(new JButton(new FrameRefreshAction(this, decodedStrings[2])));
        toolbar.add(new JButton(new FramePerspectiveAction(this, decodedStrings[1])));
        toolbar.add(new JButton(new FrameLayoutAction(this, decodedStrings[3])));
        toolbar.add(new JButton(new FrameDockableAction(this, decodedStrings[5])));
        return toolbar;
    }

    private void storePerspective()
    {
        IPerspectiveManager perspectiveManager = DockingManager.getPerspectiveManager();
        try
        {
            perspectiveManager.storePerspectives(this, perspectiveManager.getPersistenceKey());
        }
        catch(IOException e)
        {
            // A failed save is only printed, so the caller continues normally.
            e.printStackTrace();
        }
    }

    private void reloadLayout()
    {
        rebuildContent();
        addDockingPort();
        // Restores the saved perspectives onto the freshly built port, with reload set to true.
        DockingManager.getPerspectiveManager().restorePerspectives(this, true);
    }

    private void loadPerspectiveLayout()
    {
        rebuildContent();
        addDockingPort();
        PerspectiveManager.setCurrentPerspectiveID(perspectiveId, true);
        // Loads this frame's own perspective by id, rather than restoring every saved one.
        PerspectiveManager.loadPerspective(perspectiveId, this, true);
    }

    private void rebuildContent()
    {
        // The old content and the frame's dockables are removed before the new panel is added.
        // buildContentPanel replaces the panel field, so a later addDockingPort targets the new
        // panel. Revalidate and repaint make Swing lay out and draw the replacement tree.
        getContentPane().removeAll();
        removeDockables();
        getContentPane().add(buildContentPanel());
        getRootPane().revalidate();
        getRootPane().repaint();
    }

    private void removeDockables()
    {
        int flag = AppContext.mode;
        String frameName = getClass().getSimpleName();
        // In mode 0 every dockable whose id contains the class name is undocked, then matching
        // perspectives are removed, then the same ids are unregistered. In a non-zero mode each
        // loop stops after its first element.
        for(Iterator iterator = DockingManager.getDockableIDs().iterator(); iterator.hasNext();)
        {
            String dockableId = (String)iterator.next();
            if(flag == 0 && dockableId.contains(frameName))
                DockingManager.undock(dockableId);
            if(flag != 0)
                break;
        }

        IPerspectiveManager perspectiveManager = DockingManager.getPerspectiveManager();
        Iterator iterator = perspectiveManager.getPerspectives().iterator();
        boolean matches = false;
        boolean scanning = false;
        while(iterator.hasNext())
        {
            Perspective perspective = (Perspective)iterator.next();
            matches = perspective.getID().contains(frameName);
            if(flag != 0)
            {
                scanning = true;
                break;
            }
            if(matches)
                perspectiveManager.removePerspective(perspective);
        }
        // scanning stays false in mode 0, so the current perspective is cleared and a fresh
        // iterator over dockable ids drives the unregister loop. matches is reused as that loop's
        // condition.
        if(!scanning)
        {
            PerspectiveManager.setCurrentPerspectiveID(null, true);
            iterator = DockingManager.getDockableIDs().iterator();
            matches = iterator.hasNext();
        }
        while(matches)
        {
            String dockableId = (String)iterator.next();
            if(flag != 0)
            {
                DockingManager.unregisterDockable(dockableId);
                return;
            }
            if(dockableId.contains(frameName))
                DockingManager.unregisterDockable(dockableId);
            matches = iterator.hasNext();
        }
    }

    private void addNewDockable()
    {
        int mode = AppContext.mode;
        boolean idInUse;
        do
        {
            // In mode 0 the counter rises until no dockable id contains its decimal text. For
            // example, if ids contain "1" and "2" and the counter is 0, it tries 1, then 2, and
            // settles on 3.
            dockableCounter++;
            boolean found = false;
            for(Iterator iterator = DockingManager.getDockableIDs().iterator(); iterator.hasNext();)
            {
                String dockableId = (String)iterator.next();
                found = dockableId.contains((new Integer(dockableCounter)).toString());
                if(found || mode != 0)
                    break;
            }

            idInUse = found;
        } while(idInUse && mode == 0);
        // The factory builds the new dockable from a fixed prefix followed by the chosen counter.
        IDockable newDockable = DockingManager.getDockableFactory().getDockable((new StringBuilder()).append(decodedStrings[7]).append(dockableCounter).toString());
        IDockable firstDockable = DockingManager.getDockable(dockableIdOne);
        if(mode == 0)
        {
            // In mode 0 nothing is docked when the first named dockable is absent. Otherwise that
            // dockable is restored first, and the new one is docked against it with a 0.5
            // proportion.
            if(firstDockable == null)
                return;
            DockingManager.restore(firstDockable);
        }
        firstDockable.dock(newDockable, DockingManager.getPerspectiveManager().getCurrentPerspective(), decodedStrings[8], 0.5F);
    }

    public static void main(String args[])
    {
        // Queues the launcher on the AWT event dispatch thread, where Swing components should be
        // created.
        EventQueue.invokeLater(new ToolFrameLauncher());
    }

    /**
     * Static bridges that let other classes in the package call this frame's private methods.
     */
    static void callRemoveDockables(ToolFrame frame)
    {
        frame.removeDockables();
    }

    static void callReloadLayout(ToolFrame frame)
    {
        frame.reloadLayout();
    }

    static void callStorePerspective(ToolFrame frame)
    {
        frame.storePerspective();
    }

    static void callLoadPerspective(ToolFrame frame)
    {
        frame.loadPerspectiveLayout();
    }

    static void callRebuildContent(ToolFrame frame)
    {
        frame.rebuildContent();
    }

    static void runTask(ToolFrame frame)
    {
        frame.storePerspective();
    }

    static void refresh(ToolFrame frame)
    {
        frame.reloadLayout();
    }

    static void handleClosed(ToolFrame frame)
    {
        frame.storePerspective();
    }

    static void callAddDockable(ToolFrame frame)
    {
        frame.addNewDockable();
    }

    static String getPerspectiveId()
    {
        return perspectiveId;
    }

    // Decodes an obfuscated string literal.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        // A single-character input gets an extra XOR with 0x72 before the loop. The loop then
        // applies the five-value positional XOR, using this class's own keys.
        if(chars.length == 1)
            chars[0] ^= 0x72;
        int i = 0;
        while(i < chars.length)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 24;
                break;
            case 1:
                key = 28;
                break;
            case 2:
                key = 29;
                break;
            case 3:
                key = 102;
                break;
            default:
                key = 114;
                break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

}
