package ixnenia.browser;

import ixnenia.AppContext;
import ixnenia.dao.GroupDataset;

/**
 * After an import that stored nothing: shows the lines that could not be read and keeps the
 * group chosen, so the import can be tried again with another mapping.
 */
class ImportIncompleteTask implements Runnable {

    final SaveTickerTask task;
    final GroupDataset group;

    ImportIncompleteTask(SaveTickerTask task, GroupDataset group) {
        this.task = task;
        this.group = group;
    }

    @Override
    public void run() {
        CsvImportPanel.getImportButton(task.panel).setEnabled(true);
        CsvImportPanel.getTemplateCombo(task.panel).setSelectedItem(group);
        AppContext.getMain().showError("Import", "No data was imported.\n" + task.panel.unreadableLines.toString());
    }
}
