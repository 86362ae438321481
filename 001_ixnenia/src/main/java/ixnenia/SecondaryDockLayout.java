/*
 * Docks the chart view next to the list view when the list view is already docked, otherwise next
 * to the main view. The list-view branch configures its own split panes and returns early. The
 * main-view fallback ends with continuous layout and a 0.5 weight on the main view's pane.
 */
package ixnenia;

import de.javasoft.swing.jydocking.DockingManager;

class SecondaryDockLayout implements Runnable {
    final DockingLayout dockingLayout;
    private static final String[] strings;

    SecondaryDockLayout(final DockingLayout dockingLayout) {
        this.dockingLayout = dockingLayout;
    }

    public void run() {
        // When this is zero the docking below runs. A non-zero value skips it and only adjusts the
        // main view's split pane.
        final int flag = AppContext.flag;
        // Only the list view's docked state is checked, and only once, before any change is made.
        final boolean docked = DockingManager.isDocked(DockingLayout.getListView(this.dockingLayout));
        if (flag == 0) {
            if (docked) {
                // Pairs the chart view and the list view in region strings[1] at proportion 0.7.
                DockingManager.dock(
                    DockingLayout.getChartView(this.dockingLayout),
                    DockingLayout.getListView(this.dockingLayout),
                    strings[1],
                    0.7F);
                this.dockingLayout.getSplitPane(DockingLayout.getChartView(this.dockingLayout)).setContinuousLayout(true);
                // Weights of 0.7 on the list view's pane and 0.3 on the chart view's, with
                // continuous layout on the chart view's pane.
                this.dockingLayout.getSplitPane(DockingLayout.getListView(this.dockingLayout)).setResizeWeight(0.7F);
                this.dockingLayout.getSplitPane(DockingLayout.getChartView(this.dockingLayout)).setResizeWeight(0.3F);
                if (flag == 0) {
                    return;
                }
            }

            DockingManager.dock(
            	DockingLayout.getChartView(this.dockingLayout),
                DockingLayout.getMainView(this.dockingLayout),
                strings[0], 0.3F);
        }

        this.dockingLayout.getSplitPane(DockingLayout.getMainView(this.dockingLayout)).setContinuousLayout(true);
        // Weight 0.5 here, compared with 1.0 in PerspectiveDockLayout.
        this.dockingLayout.getSplitPane(DockingLayout.getMainView(this.dockingLayout)).setResizeWeight(0.5D);
    }

    private static final String s(String desc) {
        char[] chars = desc.toCharArray();
        int len = chars.length;
        boolean decode = len != 1;
        // Same five-key XOR with its own keys; index 4 falls to the default case and uses key 106.
        for(int i = 0; !decode || len > i; decode = true) {
            char key;
            switch (i % 5) {
                case 0: key = 112; break;
                case 1: key = 105; break;
                case 2: key = 45; break;
                case 3: key = 23; break;
                default: key = 106;
            }
            chars[i++] ^= key;
        }
        return new String(chars).intern();
    }

    static {
      strings = new String[] {
      	/* 00 */ s(""),
      	/* 01 */ s(""),
      	} ;
   } 
}
