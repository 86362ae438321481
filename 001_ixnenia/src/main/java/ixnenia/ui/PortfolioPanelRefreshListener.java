/*
 * Ignores the event's details and calls the static MainController.refresh with the controller.
 */
package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortfolioPanelRefreshListener implements ActionListener {

    final MainController portfolioPanel;

    PortfolioPanelRefreshListener(MainController portfolioPanel) {
        this.portfolioPanel = portfolioPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainController.refresh(portfolioPanel);
    }
}
