/*
 * Builds the order form from an OrderModel and places the order through the controller's
 * TradeSimulator. The constructors seed the model's estimated price from the close of the
 * controller's current bar for the dataset. onFirstAction then parses and checks the fields,
 * writes them into the model and picks one of three fill paths. If the result is non-null, it can
 * attach a stop, counts the attempt and closes the window. The radio-button listener keeps the
 * model's order type in step with the selected button.
 */
package ixnenia.stops;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ixnenia.core.Dataset;
import ixnenia.model.Accumulator;
import ixnenia.model.Position2;
import ixnenia.model.TradeSimulator;

/**
 * The form of the order dialog: long or short, the number of shares, a market or a limit
 * order and an optional stop price. OK places the order in the paper trading portfolio:
 * a market order fills at the close of the current bar, a limit order waits for its price.
 * Given a position that is not filled yet, the order fills that position.
 */
public class OrderPanel extends ActionPanel {

    private final OrderModel model;
    private final PortfolioController controller;
    private final Dataset dataset;
    private final Position2 position;

    private final JRadioButton longButton = new JRadioButton("Long", true);
    private final JRadioButton shortButton = new JRadioButton("Short");
    private final JTextField sharesField = new JTextField(10);
    private final JRadioButton marketButton = new JRadioButton("Market", true);
    private final JRadioButton limitButton = new JRadioButton("Limit");
    private final JTextField limitField = new JTextField(10);
    private final JTextField stopField = new JTextField(10);
    private final JLabel priceLabel = new JLabel();

    public OrderPanel(OrderModel model, PortfolioController controller, Dataset dataset) {
        this(model, controller, dataset, null);
    }

    /**
     * The position must be non-null here, since its dataset is read before the shared constructor
     * runs.
     */
    public OrderPanel(OrderModel model, PortfolioController controller, Position2 position) {
        this(model, controller, position.getDataset(), position);
    }

    private OrderPanel(OrderModel model, PortfolioController controller, Dataset dataset, Position2 position) {
        this.model = model;
        this.controller = controller;
        this.dataset = dataset;
        this.position = position;

        // Long is preselected, so only a given short position switches the side to Short.
        if (position != null && position.getState() == Position2.SHORT) {
            shortButton.setSelected(true);
        }
        ButtonGroup sides = new ButtonGroup();
        sides.add(longButton);
        sides.add(shortButton);
        ButtonGroup types = new ButtonGroup();
        types.add(marketButton);
        types.add(limitButton);

        // controller.barIndexOf(dataset) gives the bar whose close becomes the estimated price.
        // onFirstAction reads the same index again, so a bar change in between moves the fill
        // price.
        model.setEstimatedPrice(dataset.getClose().get(controller.barIndexOf(dataset)));
        sharesField.setText(String.valueOf(model.getAmount()));
        limitField.setText(String.valueOf(model.getLimit()));
        // The limit field starts disabled to match the preselected Market button.
        limitField.setEnabled(false);
        priceLabel.setText(String.valueOf(model.getEstimatedPrice()));

        model.addPropertyChangeListener(new EnabledListener(this));
        OrderTypeListener typeListener = new OrderTypeListener(this);
        marketButton.addActionListener(typeListener);
        limitButton.addActionListener(typeListener);

        JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
        form.add(longButton);
        form.add(shortButton);
        form.add(new JLabel("Shares"));
        form.add(sharesField);
        form.add(new JLabel("Price"));
        form.add(priceLabel);
        form.add(marketButton);
        form.add(new JLabel());
        form.add(limitButton);
        form.add(limitField);
        form.add(new JLabel("Stop"));
        form.add(stopField);
        add(form, BorderLayout.CENTER);
    }

    /** The component that is enabled for the order type that takes a limit price. */
    static JComponent getEnabledTarget(OrderPanel panel) {
        return panel.limitField;
    }

    /**
     * Reads the button by identity: limitButton sets limit-order mode, and any other button clears
     * it. The button's label text, "Market" or "Limit", becomes the model's order type.
     */
    private void updateOrderType(JRadioButton selected) {
        model.setLimitOrder(selected == limitButton);
        model.setOrderType(selected.getText());
    }

    @Override
    protected void onFirstAction() {
        // All three fields are parsed before anything is written to the model, so input that is
        // not a number leaves the model unchanged. The limit field is parsed for every order type,
        // so its text must be a number even for a market order. An empty stop field counts as 0.
        long units;
        double limit;
        double stop;
        try {
            units = Long.parseLong(sharesField.getText().trim());
            limit = Double.parseDouble(limitField.getText().trim());
            stop = stopField.getText().trim().length() == 0 ? 0 : Double.parseDouble(stopField.getText().trim());
        } catch (NumberFormatException e) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // A share count of 0 or less is refused with a beep, for example "0" or "-5".
        if (units < 1) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        model.setAmount(units);
        model.setLimit(limit);
        model.setStop(stop);
        // The side goes into the model as Position2.SHORT or Position2.LONG, and the fill paths
        // below use this value.
        model.setPositionType(shortButton.isSelected() ? Integer.valueOf(Position2.SHORT) : Integer.valueOf(Position2.LONG));

        TradeSimulator portfolio = controller.getPortfolio();
        int type = model.getPositionType().intValue();
        int bar = controller.barIndexOf(dataset);
        Position2 filled;
        // A limit order goes through applyOrder with either the given position or a new Position2
        // for the dataset. The last argument is true only when an existing position is being
        // filled.
        if (model.isLimitOrder()) {
            filled = position != null ? position : new Position2(dataset);
            portfolio.applyOrder(filled, units, model.getLimit(), type, position != null);
        } else if (position != null) {
            position.setState(type);
            position.setTimestamp(units);
            double close = dataset.getClose().get(bar);
            filled = type == Position2.LONG ? portfolio.addPosition(position, bar, close) : portfolio.updateOpenShort(position, bar, close);
        } else {
            // A market order without a position opens new lots of the given size on the current
            // bar, long or short. The fourth and fifth arguments are passed as 0 and false.
            filled = type == Position2.LONG ? portfolio.openLongLots(dataset, bar, Long.valueOf(units), Long.valueOf(0), false)
                    : portfolio.openShortLots(dataset, bar, Long.valueOf(units), Long.valueOf(0), false);
        }
        // A null result keeps the dialog open, so the user can change the order and try again.
        if (filled == null) {
            // not enough cash for the order
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // A stop is only attached when the price is above 0. For example, a stop of 42.5 gives an
        // Accumulator with index 1 and step 42.5, set as the order of the filled position.
        if (model.getStop() > 0) {
            Accumulator stopOrder = new Accumulator();
            stopOrder.setIndex(1);
            stopOrder.setStep(model.getStop());
            portfolio.setOrder(filled, stopOrder);
        }
        // The attempt count is only raised for an order that returned a position, just before the
        // window closes.
        controller.incrementAttempts();
        close();
    }

    @Override
    protected void onSecondAction() {
        close();
    }

    /**
     * One instance serves both type buttons and uses the event source to tell which one was
     * clicked.
     */
    private static class OrderTypeListener implements ActionListener {

        private final OrderPanel adaptee;

        OrderTypeListener(OrderPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.updateOrderType((JRadioButton) e.getSource());
        }
    }
}
