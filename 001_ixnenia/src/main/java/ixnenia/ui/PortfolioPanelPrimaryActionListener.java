/*
 * Passes each action event, together with the controller, to the static
 * MainController.primaryActionPerformed.
 */
package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortfolioPanelPrimaryActionListener implements ActionListener {

    final MainController portfolioPanel;

    PortfolioPanelPrimaryActionListener(MainController portfolioPanel) {
        this.portfolioPanel = portfolioPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainController.primaryActionPerformed(portfolioPanel, e);
    }
}
