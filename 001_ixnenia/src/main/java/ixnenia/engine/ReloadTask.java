/*
 * Runnable that triggers a load of the panel owned by the given toolbar.
 */
package ixnenia.engine;

class ReloadTask implements Runnable {

    final ScriptToolbar toolbar;

    ReloadTask(final ScriptToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        DatasetTablePanel.triggerLoad(toolbar.panel);
    }
}
