/*
 * Keeps the owner's chart registry and portfolio selection in step with internal chart frames.
 * Activating a frame registers its chart with the owner and selects the chart's symbol in the
 * portfolio controller. Closing a frame in mode 0 drops positions for that symbol whose timestamp
 * is zero, and disables the close-all menu item once no positions remain. It then removes the
 * chart from the owner's chart list inside a synchronized block.
 */
package ixnenia;

import java.util.Iterator;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import ixnenia.model.Position2;
import ixnenia.stops.PortfolioController;

class ChartFrameListener implements InternalFrameListener {

    ChartFrameListener(Main owner) {
        this.main = owner;
    }

    public void internalFrameActivated(InternalFrameEvent e) {
        // The event source is cast to ChartPanel2, so this listener must be attached only to
        // frames that are chart panels.
        ChartPanel2 panel = (ChartPanel2)e.getSource();
        main.registerChart(panel);

        PortfolioController controller = Main.getPortfolio(main);
        if(AppContext.mode == 0) {
            if(controller == null) {
                return;
            }
            controller = Main.getPortfolio(main);
        }

        controller.selectBySymbol(panel.getDataset().getSymbol());
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        ChartPanel2 panel = (ChartPanel2)e.getSource();

        if(AppContext.mode == 0) {
            if(Main.getPortfolio(main) != null) {
                // Removal goes through the iterator, which avoids a
                // ConcurrentModificationException from changing the list while walking it.
                for(Iterator iterator = Main.getPortfolio(main).getPositions().iterator(); iterator.hasNext();) {
                    Position2 position = (Position2)iterator.next();

                    if(position.getDataset().getSymbol().equals(panel.getDataset().getSymbol()) &&
                       (position.getTimestamp() == 0)) {
                        iterator.remove();
                    }
                }

                if(Main.getPortfolio(main).getPositions().isEmpty()) {
                    AppContext.instance().getMenus().getCloseAllItem().setEnabled(false);
                }
            }
        }

        synchronized(Main.getCharts(main)) {
            main.getCharts().remove((ChartPanel2)e.getSource());
        }

    }

    public void internalFrameClosing(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }

    final Main main;
}
