package ixnenia.browser;

/**
 * After a failed check of the column mapping: the import can be started again.
 */
class ValidationFailedTask implements Runnable {

    final SaveTickerTask task;

    ValidationFailedTask(SaveTickerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CsvImportPanel.getImportButton(task.panel).setEnabled(true);
    }
}
