/*
 * Passes each action event, together with the controller, to the static
 * MainController.groupActionPerformed.
 */
package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortfolioPanelGroupActionListener implements ActionListener{

    final MainController portfolioPanel;

    PortfolioPanelGroupActionListener(MainController portfolioPanel) {
        this.portfolioPanel = portfolioPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainController.groupActionPerformed(portfolioPanel, e);
    }
}
