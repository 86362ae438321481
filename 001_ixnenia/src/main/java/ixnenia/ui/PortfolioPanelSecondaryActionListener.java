/*
 * Passes each action event, together with the controller, to the static
 * MainController.secondaryActionPerformed.
 */
package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortfolioPanelSecondaryActionListener implements ActionListener {

    final MainController portfolioPanel;

    PortfolioPanelSecondaryActionListener(MainController portfolioPanel) {
        this.portfolioPanel = portfolioPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainController.secondaryActionPerformed(portfolioPanel, e);
    }
}
