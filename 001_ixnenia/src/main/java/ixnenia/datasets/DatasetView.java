package ixnenia.datasets;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import ixnenia.AppContext;

/**
 * Fetches the quotes of all symbols on the quote board from the data source, off the event
 * thread, then redraws the board keeping the selected row.
 */
class DatasetView implements Runnable {

    final DatasetPanel panel;

    DatasetView(DatasetPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        List<SymbolGroup> groups;
        synchronized (DatasetPanel.tableModelFor(panel)) {
            groups = new ArrayList<>(DatasetPanel.tableModelFor(panel).getGroups());
        }
        for (SymbolGroup group : groups) {
            AppContext.getDataSource().loadPrices(DatasetPanel.tableModelFor(panel), group.getSymbol());
        }
        SwingUtilities.invokeLater(new ReselectRowTask(this));
    }
}
