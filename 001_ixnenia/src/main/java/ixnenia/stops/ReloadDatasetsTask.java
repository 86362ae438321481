/*
 * Disposes all of the main chart's panels and then reloads each one from the InstrumentDao by its
 * stock id, reusing the panel's ticker and interval. Disposal runs through DisposeAllTask on the
 * event thread while this thread waits, and the reload loop then runs on the calling thread.
 */
package ixnenia.stops;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.StockDataset;

class ReloadDatasetsTask implements Runnable {

    final PortfolioController controller;

    ReloadDatasetsTask(PortfolioController controller) {
        this.controller = controller;
    }


    @Override
    public void run() {
        int token = PortfolioController.guard;
        InstrumentDao dao = new InstrumentDao();
        // Both lists are copies taken before disposal, so the loops run over the panels as they
        // were even if the main chart's own list changes.
        final List<ChartPanel2> toDispose = new ArrayList<>(AppContext.getMainChart().getChartPanels());
        final List<ChartPanel2> toReload = new ArrayList<>(AppContext.getMainChart().getChartPanels());
        try {
            SwingUtilities.invokeAndWait(new DisposeAllTask(this, toDispose));
        } catch (Exception ex) {
            Logger.getLogger(PortfolioController.class.getName()).log(Level.SEVERE, null, ex);
        }

        for (ChartPanel2 cp : toReload) {
            if (cp.getDataset().getStockId() == null)
                continue;
            StockDataset dataset = dao.findById(cp.getDataset().getStockId().intValue());
            AppContext.getMainChart().loadChart(cp.getTicker(),
                    dataset, cp.getDataset().getInterval(), true);
            // With a nonzero guard, only the first panel that has a stock id is reloaded.
            if (token != 0) {
                break;
            }
        }
    }
    
}
