package ixnenia.browser;

import ixnenia.AppContext;
import ixnenia.dao.GroupDataset;
import ixnenia.model2.ColumnTableModel;

class TableRefreshTask implements Runnable {

    final GroupDataset stock;
    final RemoveTask task;

    TableRefreshTask(RemoveTask task, GroupDataset stock) {
        this.task = task;
        this.stock = stock;
    }

    @Override
    public void run() {
        ((ColumnTableModel) WatchlistPanel.getGroupTable(task.listener.panel).getModel()).removeGroup(stock);
        AppContext.getMain().updateGroupList();
        AppContext.getMain().reload(false);
    }
}
