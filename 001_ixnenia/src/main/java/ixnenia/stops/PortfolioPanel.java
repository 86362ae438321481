/*
 * Lays out the paper trading view: a toolbar with next-bar, order and stop buttons, a split pane
 * holding the open-positions table over the trade table, and later the controller's status panel.
 * The panel depends on a controller, so setController must come before init and before any button
 * is used. The selection in the positions table is mirrored into positionModel, and the order and
 * stop actions read it from there. Work that needs the portfolio is left to the controller, and
 * the table is repainted after each action.
 */
package ixnenia.stops;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.model.Position2;
import ixnenia.model2.PositionTableModel;
import ixnenia.orders.SelectedPositionModel;

/**
 * The paper trading panel of the main window's trade view: the open positions, the trades
 * closed so far, the account status and the buttons for the next bar, an order and a stop.
 */
public class PortfolioPanel extends JPanel {

    /**
     * Null until setController, and every action method dereferences it without a check.
     */
    private PortfolioController controller;
    /**
     * Null until init, which is why selectPosition checks it first.
     */
    private PositionTableModel tableModel;
    private final JXTable table = new JXTable();
    private final JXTable tradeTable = new JXTable();
    /**
     * Holds the position selected in the table, or null, and is updated by positionSelected.
     */
    private final SelectedPositionModel positionModel = new SelectedPositionModel();
    private final JButton nextButton = new JButton("Next bar");
    private final JButton orderButton = new JButton("Order");
    private final JButton stopButton = new JButton("Stop");

    public PortfolioPanel() {
        super(new BorderLayout());
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        nextButton.addActionListener(new NextBarListener(this));
        orderButton.addActionListener(new OrderListener(this));
        stopButton.addActionListener(new StopListener(this));
        toolBar.add(nextButton);
        toolBar.add(orderButton);
        toolBar.add(stopButton);
        add(toolBar, BorderLayout.NORTH);

        // Single selection guarantees that getSelectedRow identifies the one position the order
        // and stop actions work on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new PositionSelectionListener(this));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(tradeTable));
        split.setResizeWeight(0.5);
        add(split, BorderLayout.CENTER);
    }

    public void setController(PortfolioController controller) {
        this.controller = controller;
    }

    /**
     * Shows the portfolio's open positions and its status and puts the panel into the
     * main window's trade view. Called once the portfolio is loaded.
     */
    public void init() {
        // The model wraps the portfolio's open-positions list, cast to ListModel, so the table
        // follows that list.
        tableModel = new PositionTableModel((ListModel) controller.getPortfolio().getOpenPositions());
        table.setModel(tableModel);
        // The status panel is added to SOUTH here rather than in the constructor, because it comes
        // from the controller.
        add(controller.getStatusPanel(), BorderLayout.SOUTH);
        // Showing the trade view is deferred to the event queue, so it runs after the current
        // event finishes.
        SwingUtilities.invokeLater(new ShowTask());
    }

    /** The table the portfolio's ledger lists the closed trades in. */
    public JXTable getTradeTable() {
        return tradeTable;
    }

    public JXTable getTable() {
        return table;
    }

    public PositionTableModel getTableModel() {
        return tableModel;
    }

    /** The position selected in the table of open positions. */
    public SelectedPositionModel getPositionTable() {
        return positionModel;
    }

    /**
     * Selects the position in the table of open positions.
     */
    public void selectPosition(Position2 position) {
        if (tableModel == null) {
            return;
        }
        // The index in the controller's position list is taken as a model row. A position that is
        // not in the list is ignored.
        int row = controller.getPositions().indexOf(position);
        if (row < 0) {
            return;
        }
        // JXTable can sort, so the model row must be converted to a view row before it is
        // selected. For example, model row 3 may be shown at view row 0.
        row = table.convertRowIndexToView(row);
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    private void positionSelected() {
        int row = table.getSelectedRow();
        // The reverse conversion maps the selected view row back to the model row. A selected row
        // of -1 (no selection) clears the selected position to null.
        positionModel.setSelectedPosition(row < 0 ? null : (Position2) tableModel.getRow(table.convertRowIndexToModel(row)));
    }

    /**
     * The repaint after the refresh makes the table redraw values that changed without a
     * table-model event.
     */
    private void nextBar() {
        controller.refresh();
        table.repaint();
    }

    /**
     * Opens the order dialog: for the selected position while it is not filled, otherwise
     * for the selected position's or the active chart's symbol.
     */
    private void order() {
        Position2 position = positionModel.getSelectedPosition();
        // A slot of -1 sends the order to the position dialog for that same position. Any other
        // selected position gets a new order dialog for its symbol.
        if (position != null && position.getSlot() == -1) {
            controller.openPositionDialog(position);
        } else if (position != null) {
            controller.openOrderDialog(position.getDataset());
        } else {
            // With nothing selected, the order is for the active chart's dataset. With no chart
            // open there is nothing to trade, so the button only beeps.
            ChartPanel2 chart = AppContext.getInstance().getMainChart();
            if (chart == null) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            controller.openOrderDialog(chart.getDataset());
        }
        table.repaint();
    }

    /** Opens the stop dialog for the selected filled position. */
    private void stop() {
        Position2 position = positionModel.getSelectedPosition();
        // A stop needs a selected position whose slot is not -1. Otherwise the button only beeps.
        if (position == null || position.getSlot() == -1) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        controller.openStopForPosition(position);
        table.repaint();
    }

    /**
     * Runs on the event queue to switch the main window to its trade view.
     */
    private static class ShowTask implements Runnable {

        public void run() {
            AppContext.getMain().setTradeVisible(true);
        }
    }

    private static class PositionSelectionListener implements ListSelectionListener {

        private final PortfolioPanel adaptee;

        PositionSelectionListener(PortfolioPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void valueChanged(ListSelectionEvent e) {
            // Events fired while the selection is still adjusting, for example during a mouse
            // drag, are skipped, so positionSelected runs once for the final row.
            if (!e.getValueIsAdjusting()) {
                adaptee.positionSelected();
            }
        }
    }

    private static class NextBarListener implements ActionListener {

        private final PortfolioPanel adaptee;

        NextBarListener(PortfolioPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.nextBar();
        }
    }

    private static class OrderListener implements ActionListener {

        private final PortfolioPanel adaptee;

        OrderListener(PortfolioPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.order();
        }
    }

    private static class StopListener implements ActionListener {

        private final PortfolioPanel adaptee;

        StopListener(PortfolioPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.stop();
        }
    }
}
