/*
 * Handles a button action that asks the user for a template name and, when the name is new, adds
 * an empty template with that name to the import panel's template combo box and selects it. The
 * names it checks against come from the panel's loadTemplates, and any clash shows an error and
 * adds nothing. Titles and message texts come from a static table that is filled when the class
 * loads.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import ixnenia.AppContext;
import ixnenia.dao.GroupDataset;

class AddTickerListener implements ActionListener {

    /**
     * Import panel whose templates are checked and whose combo box receives the new entry.
     */
    final CsvImportPanel panel;

	AddTickerListener(final CsvImportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        String name = AppContext.getMain().askInput(strings[1], strings[3]);
        // A null answer means the input prompt was dismissed, so nothing happens.
        if (name != null) {
            List<GroupDataset> groups = panel.loadTemplates();
            DefaultComboBoxModel model = (DefaultComboBoxModel) CsvImportPanel.getTemplateCombo(panel).getModel();
            // Names are matched with case-sensitive equals against the list from loadTemplates,
            // and the first match shows an error and returns before anything is added.
            for (GroupDataset group : groups) {
                if (group.getName().equals(name)) {
                    AppContext.getMain().showError(strings[1], strings[2] + name + strings[0]);
                    return;
                }
            }
            GroupDataset template = new GroupDataset();
            template.setName(name);
            // The new template has only its name set; adding it to the model and then selecting it
            // makes it the current choice.
            model.addElement(template);
            CsvImportPanel.getTemplateCombo(panel).setSelectedItem(template);
            System.out.println(CsvImportPanel.getTemplateCombo(panel).getSelectedIndex());
        }
	}

    private static final String[] strings;

    // XOR-decodes the string table
    static {
        String[] encoded = new String[] {
            "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int offset;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so positions 0, 5 and 10 share a key and position 7 uses the case 2 key.
                switch (i % 5) {
                    case 0 :
                        offset = 11;
                        break;
                    case 1 :
                        offset = 31;
                        break;
                    case 2 :
                        offset = 12;
                        break;
                    case 3 :
                        offset = 1;
                        break;
                    default :
                        offset = 38;
                        break;
                }
                chars[i] ^= offset;
            }
            strings[index] = new String(chars).intern();
        }
    }
}
