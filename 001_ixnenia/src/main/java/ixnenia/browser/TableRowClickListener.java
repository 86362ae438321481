/*
 * On a primary-button click in the panel's group table, takes the lowest selected row, shows that
 * group and stores it as panel.selectedGroup. It then starts RemoveTask on a new thread, which
 * reads that field.
 */
package ixnenia.browser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ixnenia.dao.GroupDataset;

class TableRowClickListener extends MouseAdapter {

    final WatchlistPanel panel;

    TableRowClickListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        int row = WatchlistPanel.getGroupTable(panel).getSelectionModel().getMinSelectionIndex();
        // getMinSelectionIndex returns -1 when no row is selected.
        if (row == -1) {
            return;
        }
        GroupDataset group = (GroupDataset) WatchlistPanel.getGroupTable(panel).getValueAt(row, -1);
        WatchlistPanel.callShowGroup(panel, group);
        // Must be set before the thread starts, because RemoveTask reads selectedGroup when it
        // runs.
        panel.selectedGroup = group;
        Thread t = new Thread(new RemoveTask(this));
        t.start();
    }
}
