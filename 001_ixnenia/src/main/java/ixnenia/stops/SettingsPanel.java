/*
 * Fills the account settings form from a Settings object and writes the edited values back only
 * when every field parses and a start date is set. The result goes to the StartupCheck: OK marks
 * it not cancelled, and Cancel marks it cancelled without touching the settings. Both buttons then
 * close the window through ActionPanel.close.
 */
package ixnenia.stops;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;

/**
 * The form of the account settings dialog: the date paper trading starts at, the account
 * size, the number of positions orders are sized for, the commissions and the risk-free
 * rate. OK writes the fields into the settings and lets paper trading start; Cancel does not.
 */
public class SettingsPanel extends ActionPanel {

    /**
     * Receives the answer through setCancelled, which is called on both buttons before the window
     * closes.
     */
    private final StartupCheck check;
    /**
     * Edited in place, and only by onFirstAction after all of its checks pass.
     */
    private final Settings settings;

    private final JXDatePicker startDateField = new JXDatePicker();
    private final JTextField accountSizeField = new JTextField(10);
    private final JTextField positionsField = new JTextField(10);
    private final JCheckBox commissionsCheck = new JCheckBox();
    private final JTextField commissionField = new JTextField(10);
    private final JTextField minPerOrderField = new JTextField(10);
    private final JTextField maxPerOrderField = new JTextField(10);
    private final JTextField riskFreeRateField = new JTextField(10);

    /**
     * @param controller the controller whose account the settings are for.
     * @param check receives the dialog's answer.
     * @param settings the settings shown and edited.
     */
    public SettingsPanel(PortfolioController controller, StartupCheck check, Settings settings) {
        this.check = check;
        this.settings = settings;

        // With no start date stored, the picker offers the date one year before today. For
        // example, opened on 10 March of a year, it shows 10 March of the year before.
        if (settings.getStartDate() != null) {
            startDateField.setDate(settings.getStartDate());
        } else {
            Calendar start = new GregorianCalendar();
            start.add(Calendar.YEAR, -1);
            startDateField.setDate(start.getTime());
        }
        accountSizeField.setText(String.valueOf(settings.getAccountSize()));
        positionsField.setText(String.valueOf(settings.getPreferredNumberOfPositions()));
        commissionsCheck.setSelected(settings.isCommissionsEnabled());
        commissionField.setText(String.valueOf(settings.getComission()));
        minPerOrderField.setText(String.valueOf(settings.getMinPerOrder()));
        maxPerOrderField.setText(String.valueOf(settings.getMaxPerOrder()));
        riskFreeRateField.setText(String.valueOf(settings.getRiskFreeRate()));

        JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
        form.add(new JLabel("Start date"));
        form.add(startDateField);
        form.add(new JLabel("Account size"));
        form.add(accountSizeField);
        form.add(new JLabel("Positions"));
        form.add(positionsField);
        form.add(new JLabel("Commissions"));
        form.add(commissionsCheck);
        form.add(new JLabel("Commission"));
        form.add(commissionField);
        form.add(new JLabel("Minimum per order"));
        form.add(minPerOrderField);
        form.add(new JLabel("Maximum per order"));
        form.add(maxPerOrderField);
        form.add(new JLabel("Risk-free rate"));
        form.add(riskFreeRateField);
        add(form, BorderLayout.CENTER);
    }

    @Override
    protected void onFirstAction() {
        Long accountSize;
        Long positions;
        double commission;
        double minPerOrder;
        double maxPerOrder;
        double riskFreeRate;
        // All six numbers are parsed before any setter runs, so one bad field, for example "abc"
        // as the commission, beeps and leaves every setting as it was. The values are only checked
        // as numbers, so any sign is accepted.
        try {
            accountSize = Long.valueOf(accountSizeField.getText().trim());
            positions = Long.valueOf(positionsField.getText().trim());
            commission = Double.parseDouble(commissionField.getText().trim());
            minPerOrder = Double.parseDouble(minPerOrderField.getText().trim());
            maxPerOrder = Double.parseDouble(maxPerOrderField.getText().trim());
            riskFreeRate = Double.parseDouble(riskFreeRateField.getText().trim());
        } catch (NumberFormatException e) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // A cleared date picker returns null, which is refused like a bad number.
        if (startDateField.getDate() == null) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        settings.setAccountSize(accountSize);
        settings.setPreferredNumberOfPositions(positions);
        settings.setComission(commission);
        settings.setMinPerOrder(minPerOrder);
        settings.setMaxPerOrder(maxPerOrder);
        settings.setRiskFreeRate(riskFreeRate);
        // The start date comes from the picker's date at the time OK is pressed, not from the
        // value it showed when opened.
        settings.setStartDate(startDateField.getDate());
        settings.setCommissionsEnabled(commissionsCheck.isSelected());
        // The answer is recorded before close, so it is already set by the time the window is
        // disposed.
        check.setCancelled(false);
        close();
    }

    @Override
    protected void onSecondAction() {
        // Cancel never writes the fields, so edits made in the form are lost and the settings stay
        // as they were.
        check.setCancelled(true);
        close();
    }
}
