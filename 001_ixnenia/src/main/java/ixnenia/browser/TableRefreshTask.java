/*
 * Runs on the Swing event thread after RemoveTask has deleted a group. It removes the group's row
 * from the panel's group table model, refreshes the main window's group list and reloads the main
 * view.
 */
package ixnenia.browser;

import ixnenia.AppContext;
import ixnenia.dao.GroupDataset;
import ixnenia.model2.ColumnTableModel;

class TableRefreshTask implements Runnable {

    final GroupDataset group;
    final RemoveTask task;

    TableRefreshTask(RemoveTask task, GroupDataset group) {
        this.task = task;
        this.group = group;
    }

    @Override
    public void run() {
        ((ColumnTableModel) WatchlistPanel.getGroupTable(task.listener.panel).getModel()).removeGroup(group);
        AppContext.getMain().updateGroupList();
        AppContext.getMain().reload(false);
    }
}
