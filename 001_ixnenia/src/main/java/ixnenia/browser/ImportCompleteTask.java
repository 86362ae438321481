package ixnenia.browser;

import ixnenia.AppContext;

/**
 * After a finished import: the main window's group list is refreshed.
 */
class ImportCompleteTask implements Runnable {

    final SaveTickerTask task;

    ImportCompleteTask(SaveTickerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CsvImportPanel.getImportButton(task.panel).setEnabled(true);
        AppContext.getMain().refreshGroupList();
        AppContext.getMain().showInfo("Import", "The data was imported.");
    }
}
