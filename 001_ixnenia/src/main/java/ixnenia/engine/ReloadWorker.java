/*
 * Runnable that triggers a load of the panel reached through its action's toolbar.
 */
package ixnenia.engine;

class ReloadWorker implements Runnable {

    final ReloadAction action;

    ReloadWorker(final ReloadAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        DatasetTablePanel.triggerLoad(action.toolbar.panel);
    }
}
