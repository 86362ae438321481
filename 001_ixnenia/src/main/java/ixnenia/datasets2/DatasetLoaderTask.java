/*
 * Opens a chart for a dataset chosen in the result table, then applies the owning panel's plots to
 * the active frame and selects that frame. SelectionChangeListener runs it on a new thread. The
 * chart must open first, because applyPlots and setSelected both act on whatever frame is active
 * at that point.
 */
package ixnenia.datasets2;

import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import ixnenia.core.Dataset;
import ixnenia.AppContext;

class DatasetLoaderTask implements Runnable {

    final Dataset dataset;
    final SelectionChangeListener selectionListener;

    DatasetLoaderTask(final SelectionChangeListener selectionListener,
            final Dataset dataset) {
        this.selectionListener = selectionListener;
        this.dataset = dataset;
    }

    @Override
    public void run() {
        AppContext.getInstance().openChart(
                ScriptPanel.getDataService(
                selectionListener.owner),
                dataset, null, true, false);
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
