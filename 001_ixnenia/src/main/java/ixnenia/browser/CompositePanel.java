/*
 * Shows a dialog panel where the user picks how a GroupDataset gets its composite: keep the
 * default, import one under a typed name, or choose a symbol from a list. The constructor builds
 * the widgets, then starts a background thread running a CompositeLoader that is handed the panel;
 * outside helpers reach the combo through getListCombo. Radio clicks only toggle which input is
 * enabled. OK runs save, which writes the choice to the dataset, may import stock and rebuild the
 * composite, and may store settings; the dialog closes only when save succeeds. All visible texts
 * and layout specs come from the string table filled in the static initializer.
 */
package ixnenia.browser;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;

import ixnenia.AppContext;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.DatabaseConnection;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.StockDataset;
import ixnenia.feed.FileDataSource;

public class CompositePanel extends javax.swing.JPanel {
    /**
     * Symbols used to fill the list combo; code outside the panel reads them through the panel
     * reference.
     */
    List<StockDataset> symbols;
    /**
     * Key/value pairs copied into the application config by save, but only when optionCheck is
     * ticked.
     */
    Map<String, String> settings;
    GroupDataset composite;
    static final String encodedText;
    /**
     * Texts and FormLayout specs read by fixed position, index 0 to 21; filled once by the static
     * initializer.
     */
    private static final String[] strings;
    
    public CompositePanel(GroupDataset composite, List<StockDataset> symbols,
            Map<String, String> settings)
    {
        this.composite = composite;
        this.symbols = symbols;
        this.settings = settings;
        // Widgets must exist before the loader thread starts, since code reaching the combo
        // through getListCombo would otherwise find it null.
        initComponents();
        loadSymbols();
    }
    
    /**
     * Applies the selected mode and returns true only when every step succeeded; a validation
     * failure, I/O error or SQLException yields false so the caller keeps the dialog open.
     */
    private boolean save()
    {
        try {
            new InstrumentDao();
            FileDataSource source = new FileDataSource();
            // The calculated flag is true only in name mode, false in default and list modes.
            composite.setCalculatedComposite(nameRadio.isSelected());
            String name = null;
            if (nameRadio.isSelected()) {
                name = nameField.getText();
                // A blank or whitespace-only name stops here, before any progress is shown, so
                // nothing needs resetting.
                if (name == null || name.trim().isEmpty()) {
                    AppContext.getMainWindow().showError(strings[17], strings[21]);
                    return false;
                }
                AppContext.getMainWindow().setProgress(true, true, strings[18]);
                // The import runs synchronously on this thread while the progress indicator is on.
                StockImporter.importStock(source, composite, symbols, name);
            }
            else if (listRadio.isSelected()) {
                name = (String)listCombo.getSelectedItem();
                if (name == null || name.trim().isEmpty()) {
                    AppContext.getMainWindow().showError(strings[17], strings[21]);
                    return false;
                }
            }
            // Since the radios share a ButtonGroup, this branch means name or list mode with a
            // non-blank name; default mode leaves the composite untouched.
            if (!defaultRadio.isSelected()) {
                composite.setComposite(name);
                CompositeBuilder builder = new CompositeBuilder();
                builder.setGroup(composite);
                builder.build();
            }
            if (optionCheck.isSelected()) {
                // The stored flag is always true here, because the branch is only entered when the
                // box is ticked.
                AppContext.getConfig().set(strings[16], optionCheck.isSelected());
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    AppContext.getConfig().set(e.getKey(), e.getValue());
                }
            }
            AppContext.getMainWindow().refresh();
            AppContext.getMainWindow().setBusy(false);
            AppContext.getMainWindow().setProgress(false, false, null);
            AppContext.getMainWindow().showInfo(strings[15], strings[20]);
            DatabaseConnection.createTables();
            return true;
        }
        catch (FileNotFoundException ex) {
            // FileNotFoundException is caught before IOException because it is a subclass; in the
            // reverse order the second catch would not compile.
            Logger.getLogger(LogSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IOException ex) {
            Logger.getLogger(LogSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (SQLException ex) {
            // Only database errors reach the user, with the exception message appended; I/O errors
            // are just logged.
            AppContext.getMainWindow().showError(strings[14], strings[19] + ex.getMessage());
        }
        // the dialog stays open and the progress shown for the import ends
        AppContext.getMainWindow().setBusy(false);
        AppContext.getMainWindow().setProgress(false, false, null);
        return false;
    }

    private void loadSymbols()
    {
        // Loading runs on a new thread so the caller is not blocked; the panel is passed in so the
        // loader can reach its fields.
        new Thread(new CompositeLoader(this)).start();
    }

    private void saveAndClose()
    {
        // The panel must sit inside a JDialog, otherwise this cast throws ClassCastException.
        if (save()) {
            ((JDialog)getRootPane().getParent()).dispose();
        }
    }

    private void close()
    {
        ((JDialog)getRootPane().getParent()).dispose();
    }

    /**
     * The three radio handlers share one update, because the enabled state depends only on which
     * radio is now selected.
     */
    private void refreshDefaultState()
    {
        updateEnabledState();
    }

    private void refreshNameState()
    {
        updateEnabledState();
    }

    private void refreshListState()
    {
        updateEnabledState();
    }
    
    private void updateEnabledState()
    {
        // Default mode disables both inputs; clicking listRadio, for example, enables the combo
        // and disables the text field.
        listCombo.setEnabled(listRadio.isSelected());
        nameField.setEnabled(nameRadio.isSelected());
    }

    /**
     * Package-level access to the private combo for helpers in this package that run outside the
     * panel.
     */
    static javax.swing.JComboBox getListCombo(CompositePanel panel)
    {
        return panel.listCombo;
    }

    private javax.swing.JButton applyButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JRadioButton defaultRadio;
    private javax.swing.JPanel inputPanel;
    private javax.swing.JComboBox listCombo;
    private javax.swing.JLabel listLabel;
    private javax.swing.JRadioButton listRadio;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JRadioButton nameRadio;
    private javax.swing.JButton okButton;
    private javax.swing.JCheckBox optionCheck;
    /**
     * Creates, configures and lays out every widget; all later methods assume these fields are
     * set.
     */
    private void initComponents() {
        inputPanel = new javax.swing.JPanel();
        defaultRadio = new javax.swing.JRadioButton();
        nameRadio = new javax.swing.JRadioButton();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        listRadio = new javax.swing.JRadioButton();
        listLabel = new javax.swing.JLabel();
        listCombo = new javax.swing.JComboBox<String>();
        optionCheck = new javax.swing.JCheckBox();
        buttonPanel = new javax.swing.JPanel();
        applyButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        FormListener formListener = new FormListener();

        CellConstraints cc = new CellConstraints();

        setBorder(Borders.DLU7_BORDER);
        setLayout(new FormLayout(
            strings[12],
            strings[2]));

        inputPanel.setLayout(new FormLayout(
            strings[13],
            strings[7]));

        defaultRadio.setText(strings[10]);
        // Default starts selected, matching the disabled name field and combo set below.
        defaultRadio.setSelected(true);
        defaultRadio.addActionListener(formListener);
        inputPanel.add(defaultRadio, cc.xy(1, 1));

        nameRadio.setText(strings[1]);
        nameRadio.addActionListener(formListener);
        inputPanel.add(nameRadio, cc.xy(1, 3));

        nameLabel.setText(strings[9]);
        inputPanel.add(nameLabel, cc.xy(3, 3));

        nameField.setEnabled(false);
        inputPanel.add(nameField, cc.xy(5, 3));

        listRadio.setText(strings[6]);
        listRadio.addActionListener(formListener);
        inputPanel.add(listRadio, cc.xy(1, 5));

        listLabel.setText(strings[9]);
        inputPanel.add(listLabel, cc.xy(3, 5));

        listCombo.setEnabled(false);
        inputPanel.add(listCombo, cc.xy(5, 5));

        optionCheck.setText(strings[11]);
        // The checkbox spans seven columns so it runs beneath the whole radio block.
        inputPanel.add(optionCheck, cc.xywh(1, 7, 7, 1));

        add(inputPanel, cc.xy(1, 1));

        buttonPanel.setLayout(new FormLayout(
            strings[3],
            strings[0]));
        ((FormLayout)buttonPanel.getLayout()).setColumnGroups(new int[][] {{1, 3, 5}});

        applyButton.setText(strings[5]);
        applyButton.setEnabled(false);
        buttonPanel.add(applyButton, cc.xy(1, 1));

        okButton.setText(strings[4]);
        okButton.addActionListener(formListener);
        buttonPanel.add(okButton, cc.xy(3, 1));

        cancelButton.setText(strings[8]);
        cancelButton.addActionListener(formListener);
        buttonPanel.add(cancelButton, cc.xy(5, 1));

        add(buttonPanel, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        // The group makes the three radios mutually exclusive, which save relies on when it treats
        // neither name nor list as default mode.
        ButtonGroup bg = new ButtonGroup();
        bg.add(defaultRadio);
        bg.add(nameRadio);
        bg.add(listRadio);
    }
    
    private class FormListener implements java.awt.event.ActionListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            // Dispatch is by source identity; only the three radios and the OK and Cancel buttons
            // register this listener.
            if (evt.getSource() == defaultRadio) {
                CompositePanel.this.refreshDefaultState();
            }
            else if (evt.getSource() == nameRadio) {
                CompositePanel.this.refreshNameState();
            }
            else if (evt.getSource() == listRadio) {
                CompositePanel.this.refreshListState();
            }
            else if (evt.getSource() == okButton) {
                CompositePanel.this.saveAndClose();
            }
            else if (evt.getSource() == cancelButton) {
                CompositePanel.this.close();
            }
        }
    }

    static {
        // Decodes the string table; every character is XORed with a repeating five-value key.
        // The first decoded value goes to encodedText, the following ones fill strings in order.
        String[] decoded = new String[22];
        String first = null;
        int index = 0;
        String encoded = "";
        // step starts at 21 to mark the first pass, whose result becomes encodedText; afterwards
        // it counts up from -1.
        int step = 21;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length) {
                int key;
                // The key cycles with the position: for pos 7, 7 % 5 is 2, so 0x5E is used.
                switch (pos % 5) {
                    case 0:
                        key = 0x35;
                        break;
                    case 1:
                        key = 0x29;
                        break;
                    case 2:
                        key = 0x5E;
                        break;
                    case 3:
                        key = 0x72;
                        break;
                    default:
                        key = 0x07;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            String plain = new String(chars).intern();
            if (step == 21) {
                first = plain;
                encoded = "";
                step = -1;
                continue;
            }
            decoded[index] = plain;
            // The loop ends after the write made while step is 20; steps -1 through 20 give 22
            // writes, index 0 to 21, filling the array exactly.
            if (step == 20) {
                break;
            }
            index++;
            encoded = "";
            step++;
        }
        encodedText = first;
        strings = decoded;
    }
}
