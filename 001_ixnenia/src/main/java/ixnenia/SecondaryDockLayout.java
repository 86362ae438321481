package ixnenia;

import de.javasoft.swing.jydocking.DockingManager;

class SecondaryDockLayout implements Runnable {
    final DockingLayout panels;
    private static final String[] strings;

    SecondaryDockLayout(final DockingLayout dockingLayout) {
        this.panels = dockingLayout;
    }

    public void run() {
        final int flag = AppContext.flag;
        final boolean docked = DockingManager.isDocked(DockingLayout.getListView(this.panels));
        if (flag == 0) {
            if (docked) {
                DockingManager.dock(
                    DockingLayout.getChartView(this.panels),
                    DockingLayout.getListView(this.panels),
                    strings[1],
                    0.7F);
                this.panels.getSplitPane(DockingLayout.getChartView(this.panels)).setContinuousLayout(true);
                this.panels.getSplitPane(DockingLayout.getListView(this.panels)).setResizeWeight(0.7F);
                this.panels.getSplitPane(DockingLayout.getChartView(this.panels)).setResizeWeight(0.3F);
                if (flag == 0) {
                    return;
                }
            }

            DockingManager.dock(
            	DockingLayout.getChartView(this.panels),
                DockingLayout.getMainView(this.panels),
                strings[0], 0.3F);
        }

        this.panels.getSplitPane(DockingLayout.getMainView(this.panels)).setContinuousLayout(true);
        this.panels.getSplitPane(DockingLayout.getMainView(this.panels)).setResizeWeight(0.5D);
    }

    private static final String s(String desc) {
        char[] chars = desc.toCharArray();
        int len = chars.length;
        boolean decode = len != 1;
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
