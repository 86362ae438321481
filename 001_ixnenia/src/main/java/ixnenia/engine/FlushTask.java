/*
 * Runnable that, when run, flushes the tracker held by the given panel.
 */
package ixnenia.engine;

class FlushTask implements Runnable {

    final DatasetTablePanel panel;

    FlushTask(final DatasetTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.getTracker().flush();
    }
}
