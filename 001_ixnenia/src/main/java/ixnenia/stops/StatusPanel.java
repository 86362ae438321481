/*
 * Lays out three value labels, each after its caption, in one left-aligned row; the panel never
 * sets their text, so the text comes only through the getters.
 */
package ixnenia.stops;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the paper trading date, the value of the account and its equity.
 */
public class StatusPanel extends JPanel {

    private final JLabel dateLabel = new JLabel();
    private final JLabel valueLabel = new JLabel();
    private final JLabel equityLabel = new JLabel();

    public StatusPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        // Each value label is added straight after its caption, so the order of these calls is the
        // order shown.
        add(new JLabel("Date:"));
        add(dateLabel);
        add(new JLabel("Value:"));
        add(valueLabel);
        add(new JLabel("Equity:"));
        add(equityLabel);
    }

    public JLabel getDateLabel() {
        return dateLabel;
    }

    public JLabel getValueLabel() {
        return valueLabel;
    }

    public JLabel getEquityLabel() {
        return equityLabel;
    }
}
