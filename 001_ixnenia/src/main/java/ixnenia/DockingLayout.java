/*
 * Builds and manages a docked window layout: a main view holding the desktop pane, plus chart,
 * list and trade views that can be docked beside it, floated, minimized, maximized or closed.
 * install puts the built panel into a frame. After that, the visibility setters and the trade
 * panel methods dock views by queuing layout tasks through SwingUtilities.invokeLater, and close
 * views directly. View IDs and UI strings come from a static table filled when the class loads,
 * and configureView picks each view's title-bar actions by comparing its ID with those constants.
 */
package ixnenia;

import de.javasoft.swing.JYDockingPort;
import de.javasoft.swing.JYDockingView;
import de.javasoft.swing.JYTabbedPane;
import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.jydocking.IDockingPort;
import de.javasoft.swing.plaf.jydocking.DefaultFloatAction;
import de.javasoft.swing.plaf.jydocking.DefaultMaximizeAction;
import de.javasoft.swing.plaf.jydocking.DefaultMinimizeAction;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import ixnenia.datasets.DatasetPanel;
import ixnenia.engine.DatasetTablePanel;
import ixnenia.stops.PortfolioPanel;
import ixnenia.ui2.TiledDesktopPane;

public class DockingLayout
{

    /**
     * Views are created in buildLayout, so they stay null until install runs; methods that touch
     * them need install first.
     */
    private JYDockingView chartView;
    private JYDockingView listView;
    private JYDockingView mainView;
    private JYDockingView auxView;
    private JYDockingView tradeView;
    private DatasetPanel tickPanel;
    private DatasetTablePanel infoPanel;
    private PortfolioPanel tradePanel;
    /**
     * Root port that only the main view docks into; the chart and list views are docked relative
     * to other views, not to the port.
     */
    private JYDockingPort dockingPort;
    /**
     * Visibility flags written by buildLayout and the setters; chartVisible and listVisible are
     * read back through isChartVisible and isListVisible.
     */
    private boolean chartVisible;
    private boolean listVisible;
    private boolean tradeVisible;
    public static final String MAIN_VIEW_ID;
    public static final String NEWS_VIEW_ID;
    public static final String LIST_VIEW_ID;
    public static final String CHART_VIEW_ID;
    public static final String TRADE_VIEW_ID;
    private static final String encodedStrings[];

    static
    {
        // The IDs are assigned before any view can exist, because configureView compares each
        // view's ID against them.
        CHART_VIEW_ID = decode("");
        MAIN_VIEW_ID = decode("");
        TRADE_VIEW_ID = decode("");
        NEWS_VIEW_ID = decode("");
        LIST_VIEW_ID = decode("");
        // Thirteen more strings, used below as titles, tooltips, icon locations, docking
        // positions, a BorderLayout constraint and status keys; one index can serve several calls,
        // for example entry 3 is both title and tooltip of the main view.
        String as[] = new String[13];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        as[3] = decode("");
        as[4] = decode("");
        as[5] = decode("");
        as[6] = decode("");
        as[7] = decode("");
        as[8] = decode("");
        as[9] = decode("");
        as[10] = decode("");
        as[11] = decode("");
        as[12] = decode("");
        encodedStrings = as;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked by its index mod 5, so the keys cycle 18, 75,
        // 11, 87, 87; index 7 gives 7 % 5 = 2 and key 11. Interning lets equal results share one
        // instance.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while(index < chars.length)
        {
            int key;
            switch(index % 5)
            {
            case 0:
                key = 18;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 11;
                break;
            case 3:
                key = 87;
                break;
            default:
                key = 87;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public DockingLayout()
    {
        // Both content panels exist from construction, so their getters return non-null panels
        // even before install.
        tickPanel = new DatasetPanel();
        infoPanel = new DatasetTablePanel();
        chartVisible = true;
        listVisible = true;
        tradeVisible = false;
    }

    public void install(JFrame frame, TiledDesktopPane desktop, boolean showList, boolean showChart)
    {
        // Turns floating on in the docking manager before the views and their float actions are
        // built.
        DockingManager.setFloatingEnabled(true);
        frame.add(buildLayout(desktop, showList, showChart));
    }

    private JPanel buildLayout(TiledDesktopPane desktop, boolean showList, boolean showChart)
    {
        // configureView gives the main view a blank content pane, so the desktop must be set
        // afterwards to replace it.
        mainView = createBlockedView(MAIN_VIEW_ID, encodedStrings[3], encodedStrings[3], encodedStrings[6]);
        mainView.setContentPane(desktop);
        listView = createView(LIST_VIEW_ID, encodedStrings[9], encodedStrings[9], encodedStrings[5]);
        listView.add(infoPanel);
        chartView = createView(CHART_VIEW_ID, encodedStrings[4], encodedStrings[4], encodedStrings[8]);
        chartView.add(tickPanel);
        // The trade view starts empty and is registered but not docked; showTradePanel supplies
        // its panel later.
        tradeView = createView(TRADE_VIEW_ID, encodedStrings[10], encodedStrings[10], encodedStrings[8]);
        chartView.add(tickPanel);
        // Every view is registered before any dock call, and main is docked first because the
        // chart docks relative to it.
        dockingPort = new JYDockingPort();
        DockingManager.registerDockable(mainView);
        DockingManager.registerDockable(chartView);
        DockingManager.registerDockable(listView);
        DockingManager.registerDockable(tradeView);
        dockingPort.dock(mainView, encodedStrings[0]);
        dockingPort.setTabPlacement(JTabbedPane.TOP);
        JPanel result = new JPanel(new BorderLayout(0, 0));
        result.setBorder(new EmptyBorder(5, 5, 5, 5));
        result.add(dockingPort, encodedStrings[11]);
        // Only when both flags are true are the chart and list docked; otherwise only the main
        // view appears, while chartVisible and listVisible keep their constructor value of true.
        if(showList && showChart)
        {
            chartVisible = true;
            listVisible = true;
            // Chart docks against main with proportion 0.7, then list docks against chart with
            // 0.3, so both split panes exist before getSplitPane looks them up.
            DockingManager.dock(chartView, mainView, encodedStrings[12], 0.69999998F);
            DockingManager.dock(listView, chartView, encodedStrings[7], 0.30000001F);
            getSplitPane(mainView).setContinuousLayout(true);
            getSplitPane(chartView).setContinuousLayout(true);
            // Resize weights share extra space: if the window grows by 100 pixels, the main split
            // gives 50 to each side and the chart split gives 30 to its left or top part and 70 to
            // the other.
            getSplitPane(mainView).setResizeWeight(0.5D);
            getSplitPane(chartView).setResizeWeight(0.30000001192092896D);
        }
        return result;
    }

    public JSplitPane getSplitPane(IDockable view)
    {
        // A null view gives null.
        if(view == null)
        {
            return null;
        }
        // Walks up from the view's component: inside a tab pane it first climbs to the tabbed
        // container, then that container must be a docking port whose parent is a JSplitPane, and
        // any other shape yields null. The component must already have a parent, as it does once
        // docked.
        Container container = view.getComponent().getParent();
        if(container.getParent() instanceof JYTabbedPane)
        {
            container = container.getParent().getParent();
        } else
        if(container instanceof JTabbedPane)
        {
            container = container.getParent();
        }
        if(!(container instanceof IDockingPort))
        {
            container = null;
        } else
        {
            container = container.getParent();
        }
        if(!(container instanceof JSplitPane))
        {
            return null;
        } else
        {
            return (JSplitPane)container;
        }
    }

    public JYDockingView createBlockedView(String id, String title, String tip, String iconURL)
    {
        JYDockingView view = createView(id, title, tip, iconURL);
        // Marks the territory named by table entry 0 as blocked for this view; buildLayout docks
        // main into the port under that same key.
        view.setTerritoryBlocked(encodedStrings[0], true);
        return view;
    }

    public JYDockingView createView(String id, String title, String tip, String iconURL)
    {
        JYDockingView view = new JYDockingView(id, title, tip);
        configureView(view, iconURL);
        return view;
    }

    private void configureView(JYDockingView view, String iconURL)
    {
        // Main gets only a maximize action. The others get minimize, maximize and float; the list
        // view also gets a close action and the chart view a hide action, and the trade view gets
        // neither.
        if(view.getID().equals(MAIN_VIEW_ID))
        {
            view.addAction(new DefaultMaximizeAction(view));
        } else
        {
            view.addAction(new DefaultMinimizeAction(view));
            view.addAction(new DefaultMaximizeAction(view));
            view.addAction(new DefaultFloatAction(view));
            if(view.getID().equals(LIST_VIEW_ID))
            {
                view.addAction(new DockableCloseAction(this, view));
            }
            if(view.getID().equals(CHART_VIEW_ID))
            {
                view.addAction(new DockableHideAction(this, view));
            }
        }
        // Every view's title bar, main included, gets a DockMaximizeListener bound to this layout.
        view.getTitlebar().addMouseListener(new DockMaximizeListener(this));
        // The content pane becomes an empty BorderLayout panel, so any content must be set or
        // added after this runs.
        JPanel panel = new JPanel(new BorderLayout());
        view.setContentPane(panel);
    }

    public void clearTradePanel()
    {
        // A null panel means nothing is shown, so a repeated call does nothing; clearing the field
        // after closing keeps that true.
        if(tradePanel == null)
        {
            return;
        } else
        {
            tradeView.remove(tradePanel);
            DockingManager.close(tradeView);
            tradePanel = null;
            return;
        }
    }

    public void showTradePanel(PortfolioPanel panel, boolean visible)
    {
        tradeVisible = visible;
        tradePanel = panel;
        // The panel is added before any docking is queued, so it is in place when the task runs.
        tradeView.add(tradePanel);
        if(visible)
        {
            // Showing is deferred to a PerspectiveDockLayout task on the event dispatch thread.
            // Hiding closes the view at once, but only if it is docked, floating, maximized or
            // minimized.
            SwingUtilities.invokeLater(new PerspectiveDockLayout(this));
        } else
        if(DockingManager.isDocked(tradeView) || DockingManager.isFloating(tradeView) || DockingManager.isMaximized(tradeView) || DockingManager.isMinimized(tradeView))
        {
            DockingManager.close(tradeView);
        }
    }

    public void setChartVisible(boolean visible)
    {
        chartVisible = visible;
        if(visible)
        {
            // Same pattern as showTradePanel, with a SecondaryDockLayout task queued for showing.
            SwingUtilities.invokeLater(new SecondaryDockLayout(this));
        } else
        if(DockingManager.isDocked(chartView) || DockingManager.isFloating(chartView) || DockingManager.isMaximized(chartView) || DockingManager.isMinimized(chartView))
        {
            DockingManager.close(chartView);
        }
        // The status bar entry under table key 2 is updated after the change, with the value
        // chosen by visible.
        AppContext.getStatusBar().setStatus(encodedStrings[2], visible ? "" : "");
    }

    public boolean isChartVisible()
    {
        return chartVisible;
    }

    public boolean isListVisible()
    {
        return listVisible;
    }

    public void setListVisible(boolean visible)
    {
        listVisible = visible;
        if(visible)
        {
            // Showing queues a TertiaryDockLayout task; status key 1 then records the change.
            SwingUtilities.invokeLater(new TertiaryDockLayout(this));
        } else
        if(DockingManager.isDocked(listView) || DockingManager.isFloating(listView) || DockingManager.isMaximized(listView) || DockingManager.isMinimized(listView))
        {
            DockingManager.close(listView);
        }
        AppContext.getStatusBar().setStatus(encodedStrings[1], visible ? "" : "");
    }

    public DatasetPanel getTickPanel()
    {
        return tickPanel;
    }

    public void setTickPanel(DatasetPanel tickPanel)
    {
        // Changes only the field; the chart view keeps the panel that was added in buildLayout.
        this.tickPanel = tickPanel;
    }

    public DatasetTablePanel getInfoPanel()
    {
        return infoPanel;
    }

    public DatasetTablePanel getDatasets()
    {
        // Returns the same panel as getInfoPanel.
        return infoPanel;
    }

    public void setInfoPanel(DatasetTablePanel infoPanel)
    {
        this.infoPanel = infoPanel;
    }

    static JYDockingView getChartView(DockingLayout dockingLayout)
    {
        // These static accessors take a layout instance and hand its private views to other
        // classes in the package; they return null before install.
        return dockingLayout.chartView;
    }

    static JYDockingView getTradeView(DockingLayout dockingLayout)
    {
        return dockingLayout.tradeView;
    }

    static JYDockingView getListView(DockingLayout dockingLayout)
    {
        return dockingLayout.listView;
    }

    static JYDockingView getMainView(DockingLayout dockingLayout)
    {
        return dockingLayout.mainView;
    }
}
