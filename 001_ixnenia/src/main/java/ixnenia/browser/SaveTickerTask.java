/*
 * Validates the CSV import column mapping and runs the import when it is complete. run clears the
 * panel's parse state, scans each column combo box to see which required column roles are
 * assigned, and builds one message naming each missing role, a missing template, or a date column
 * used together with the combined date-time option. Any error text shows an error and queues a
 * validation-failed task; otherwise it runs the import and queues a complete or incomplete task
 * depending on isImported.
 */
package ixnenia.browser;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import ixnenia.AppContext;
import ixnenia.dao.GroupDataset;

class SaveTickerTask implements Runnable {

    final CsvImportPanel panel;

	SaveTickerTask(final CsvImportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
        // State from an earlier attempt is cleared first so formats and the last symbol are worked
        // out anew for this run.
        panel.lastSymbol = null;
        panel.dateFormat = null;
        panel.timeFormat = null;
        panel.dateTimeFormat = null;
        
        panel.unreadableLines.reset();
        
        boolean dateColumnFound = false;
        boolean timeColumnFound = false;
        boolean symbolColumnFound = false;
        boolean openColumnFound = false;
        boolean highColumnFound = false;
        boolean closeColumnFound = false;
        // Each flag is ORed across all boxes, so a role counts as found if any box selects it;
        // close accepts either of two labels.
        for (JComboBox box : panel.columnBoxes) {
            String value = (String) box.getSelectedItem();
            dateColumnFound |= strings[8].equals(value);
            timeColumnFound |= strings[9].equals(value);
            symbolColumnFound |= strings[3].equals(value);
            openColumnFound |= strings[4].equals(value);
            highColumnFound |= strings[6].equals(value);
            closeColumnFound |= strings[10].equals(value) || strings[15].equals(value);
        }
        
        StringBuilder errorMsg = new StringBuilder();
        final GroupDataset group = (GroupDataset) CsvImportPanel.getTemplateCombo(panel).getSelectedItem();

        // A missing template only adds a message; checking continues so every problem is reported
        // together.
        if (group == null) {
            errorMsg.append(strings[13]);
        }

        // This newline comes before the date check's own separator, so a missing template followed
        // by a missing date leaves a blank line between the two messages.
        if (errorMsg.length() > 0) {
            errorMsg.append("\n");
        }
        // Without a date column the combined date-time option is accepted instead; with one,
        // selecting that option is an error, appended without a separator.
        if (!dateColumnFound) {
            if (!CsvImportPanel.getDateTimeCheckBox(panel).isSelected()) {
                if (errorMsg.length() > 0) {
                    errorMsg.append("\n");
                }
                errorMsg.append(strings[2]);
            }
        } else {
            if (CsvImportPanel.getDateTimeCheckBox(panel).isSelected()) {
                errorMsg.append(strings[14]);
            }
        }
        if (!timeColumnFound) {
            if (errorMsg.length() > 0) {
                errorMsg.append("\n");
            }
            errorMsg.append(strings[12]);
        }
        if (!symbolColumnFound) {
            if (errorMsg.length() > 0) {
                errorMsg.append("\n");
            }
            errorMsg.append(strings[1]);
        }
        if (!openColumnFound) {
            if (errorMsg.length() > 0) {
                errorMsg.append("\n");
            }
            errorMsg.append(strings[11]);
        }
        if (!highColumnFound) {
            if (errorMsg.length() > 0) {
                errorMsg.append("\n");
            }
            errorMsg.append(strings[7]);
        }
        if (!closeColumnFound) {
            if (errorMsg.length() > 0) {
                errorMsg.append("\n");
            }
            errorMsg.append(strings[5]);
        }
        // On any error the import is not attempted; the follow-up UI step is queued with
        // invokeLater.
        if (errorMsg.length() > 0) {
            AppContext.getMain().showError(strings[0], errorMsg.toString());
            SwingUtilities.invokeLater(new ValidationFailedTask(this));
        } else {
            // isImported is read right after runImport to choose the follow-up; the incomplete
            // task also receives the template.
            CsvImportPanel.runImport(panel, group);
            if (!CsvImportPanel.isImported(panel)) {
                SwingUtilities.invokeLater(new ImportIncompleteTask(this, group));
            } else {
                SwingUtilities.invokeLater(new ImportCompleteTask(this));
            }
        }
	}

    private static final String[] strings;

    // XOR-decodes the string table
    static {
        String[] encoded = new String[] {
            "", "", "", "",
            "", "", "", "",
            "", "", "", "",
            "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int offset;
                // Each character is XORed with one of five keys chosen by its position modulo 5.
                switch (i % 5) {
                    case 0 :
                        offset = 3;
                        break;
                    case 1 :
                        offset = 66;
                        break;
                    case 2 :
                        offset = 25;
                        break;
                    case 3 :
                        offset = 125;
                        break;
                    default :
                        offset = 60;
                        break;
                }
                chars[i] ^= offset;
            }
            strings[index] = new String(chars).intern();
        }
    }
}
