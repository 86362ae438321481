/*
 * Runnable that builds a PortfolioTreeTableModel from all history records, stores it on the
 * controller, installs it on the tree table and sets a ButtonCellRenderer on one column.
 */
package ixnenia.ui;

import ixnenia.ErrorReporter;
import ixnenia.treetable.ButtonCellRenderer;
import ixnenia.treetable.PortfolioTreeTableModel;

class TreeTableInitializer implements Runnable {

    final MainController portfolioPanel;

    TreeTableInitializer(MainController portfolioPanel) {
        this.portfolioPanel = portfolioPanel;
    }

    @Override
    public void run() {
        try {
            MainController.setHistoryModel(portfolioPanel,
            		new PortfolioTreeTableModel(MainController.getHistoryDao(portfolioPanel).findAll()));
            // Reads the model back from the controller, so setHistoryModel must run first.
            MainController.getTreeTable(portfolioPanel).setTreeTableModel(MainController.getHistoryModel(portfolioPanel));
            MainController.getTreeTable(portfolioPanel).getColumn("").setCellRenderer(new ButtonCellRenderer(null));
        } catch (Throwable e) {
            // Failures are reported rather than rethrown.
            ErrorReporter.reportException(e);
        }
    }
}
