package ixnenia.browser;

class DeleteTask implements Runnable {

    final WatchlistPanel panel;

    DeleteTask(WatchlistPanel panel) {
        this.panel = panel;
    }

    // clear data: asks, then deletes the history files of the group's symbols
    @Override
    public void run() {
        WatchlistPanel.downloadAll(panel, true);
    }
}
