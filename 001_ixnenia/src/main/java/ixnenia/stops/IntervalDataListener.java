/*
 * Listens to a list model. When rows are added, it records the closed position at the first added
 * index on the controller's performance trackers, and it ignores removals and content changes.
 * With guard 0, each new position goes to the overall tracker and then to either the exited or the
 * active tracker depending on its state; with a nonzero guard it goes to the overall tracker only.
 */
package ixnenia.stops;

import java.util.Calendar;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import ixnenia.model.Position2;
import ixnenia.performance.PerformanceTracker;

class IntervalDataListener implements ListDataListener {

    final PortfolioController controller;

    IntervalDataListener(PortfolioController controller) {
        this.controller = controller;
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        int token = PortfolioController.guard;
        // Only getIndex0 is read, so a single event that adds several rows records just the first.
        Position2 position = controller.getPortfolio().getClosedPositions().get(e.getIndex0());
        PerformanceTracker tracker = controller.overallTracker;
        Calendar date = PortfolioController.getCalendar(controller);
        if (token == 0) {
            tracker.recordTradeOnDate(position, date);
            // positions in state 1 go to the exited tracker, all others to the active one
            if (position.getState() == Position2.LONG) {
                controller.exitedTracker.recordTradeOnDate(position, PortfolioController.getCalendar(controller));
                if (token == 0) {
                    return;
                }
            }
            tracker = controller.activeTracker;
            date = PortfolioController.getCalendar(controller);
        }
        tracker.recordTradeOnDate(position, date);
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
    }
}
