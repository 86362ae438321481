/*
 * Carries one status change to the main frame's indicator; DataProcessor.updateStatus posts it to
 * the Swing event thread.
 */
package ixnenia.engine;

import ixnenia.AppContext;

class StatusUpdater implements Runnable {
    final DataProcessor owner;
    final boolean busy;
    final boolean visible;
    final String text;

    StatusUpdater(DataProcessor owner, boolean busy, boolean visible, String text) {
        this.owner = owner;
        this.busy = busy;
        this.visible = visible;
        this.text = text;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        AppContext.getMainFrame().getStatusIndicator().setBusy(busy);
        AppContext.getMainFrame().getStatusIndicator().setVisible(visible);
        AppContext.getMainFrame().getStatusIndicator().setText(text);
    }
}
