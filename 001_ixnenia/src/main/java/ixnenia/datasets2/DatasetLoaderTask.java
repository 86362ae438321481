package ixnenia.datasets2;

import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import ixnenia.core.Dataset;
import ixnenia.AppContext;

class DatasetLoaderTask implements Runnable {

    final Dataset ds;
    final SelectionChangeListener selectionListener;

    DatasetLoaderTask(final SelectionChangeListener selectionListener,
            final Dataset ds) {
        this.selectionListener = selectionListener;
        this.ds = ds;
    }

    @Override
    public void run() {
        AppContext.getInstance().openChart(
                ScriptPanel.getDataService(
                selectionListener.owner),
                ds, null, true, false);
        selectionListener.owner.applyPlots(
                AppContext.getInstance().getActiveFrame());

        try {
            AppContext.getInstance().getActiveFrame().setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(ScriptPanel.class.getName()).log(
                    Level.SEVERE, null, ex);
        }
    }
}
