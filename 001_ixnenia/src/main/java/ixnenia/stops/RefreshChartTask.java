/*
 * Sends the controller's current positions and the result of PortfolioController.refresh to the
 * main chart's updateChart; the positions are fetched before refresh runs.
 */
package ixnenia.stops;

import ixnenia.AppContext;

class RefreshChartTask implements Runnable {

    final PortfolioController controller;

    RefreshChartTask(PortfolioController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        AppContext.getMainChart().updateChart(PortfolioController.getPositions(controller),
                PortfolioController.refresh(controller));

    }
}
