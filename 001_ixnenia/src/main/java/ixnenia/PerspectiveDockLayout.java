/*
 * Docks the trade view next to whichever view is already docked, checking in order the chart view,
 * then the list view, and falling back to the main view. Region names come from the strings table,
 * and proportions come from the float arguments. The chart and list branches return early. Only
 * the main-view fallback reaches the closing settings on the main view's split pane.
 */
package ixnenia;

import de.javasoft.swing.jydocking.DockingManager;

class PerspectiveDockLayout implements Runnable {
    final DockingLayout dockingLayout;
    private static final String[] strings;

    PerspectiveDockLayout(final DockingLayout dockingLayout) {
        this.dockingLayout = dockingLayout;
    }

    public void run() {
        // When this is zero the branches below run normally. A non-zero value skips every docking
        // call and only adjusts the main view's split pane.
        final int flag = AppContext.flag;

        boolean docked = DockingManager.isDocked(DockingLayout.getChartView(this.dockingLayout));
        if (flag == 0) {
            if (docked) {
                // This dock call is made on the chart view itself, passing the trade view and the
                // current perspective, at proportion 0.8.
                DockingLayout.getChartView(this.dockingLayout).dock(
            		DockingLayout.getTradeView(this.dockingLayout), 
            		DockingManager.getPerspectiveManager().getCurrentPerspective(), strings[1], 0.8F);
                if (flag == 0) {
                    return;
                }
            }

            docked = DockingManager.isDocked(DockingLayout.getListView(this.dockingLayout));
        }

        if (flag == 0) {
            if (docked) {
                DockingManager.dock(
            		DockingLayout.getTradeView(this.dockingLayout),
            		DockingLayout.getListView(this.dockingLayout),
            		strings[2], 0.7F);
                // Continuous layout goes on the trade view's pane, with weights of 0.7 on the list
                // view's pane and 0.3 on the trade view's.
                this.dockingLayout.getSplitPane(DockingLayout.getTradeView(this.dockingLayout)).setContinuousLayout(true);
                this.dockingLayout.getSplitPane(DockingLayout.getListView(this.dockingLayout)).setResizeWeight(0.7F);
                this.dockingLayout.getSplitPane(DockingLayout.getTradeView(this.dockingLayout)).setResizeWeight(0.3F);
                if (flag == 0) {
                    return;
                }
            }

            DockingManager.dock(
            	DockingLayout.getTradeView(this.dockingLayout),
            	DockingLayout.getMainView(this.dockingLayout),
                strings[0],
                0.3F);
        }

        this.dockingLayout.getSplitPane(DockingLayout.getMainView(this.dockingLayout)).setContinuousLayout(true);
        // Weight 1.0 here, compared with 0.5 in the secondary and tertiary layout tasks.
        this.dockingLayout.getSplitPane(DockingLayout.getMainView(this.dockingLayout)).setResizeWeight(1.0D);
    }

    private static final String s(String desc) {
        char[] chars = desc.toCharArray();
        int len = chars.length;
        boolean decode = len != 1;
        // Same five-key XOR with different keys; index 5 wraps to 5 % 5 = 0 and uses key 112.
        for(int i = 0; !decode || len > i; decode = true) {
            char key;
            switch (i % 5) {
                case 0: key = 112; break;
                case 1: key = 14; break;
                case 2: key = 123; break;
                case 3: key = 9; break;
                default: key = 13;
            }
            chars[i++] ^= key;
        }
        return new String(chars).intern();
    }

    static {
      strings = new String[] {
      	/* 00 */ s(""),
      	/* 01 */ s(""),
      	/* 02 */ s(""),
      	} ;
   } 
}
