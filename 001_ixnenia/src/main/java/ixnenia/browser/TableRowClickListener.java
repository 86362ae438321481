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
        if (e.getButton() != 1) {
            return;
        }
        int row = WatchlistPanel.getGroupTable(panel).getSelectionModel().getMinSelectionIndex();
        if (row == -1) {
            return;
        }
        GroupDataset stock = (GroupDataset) WatchlistPanel.getGroupTable(panel).getValueAt(row, -1);
        WatchlistPanel.callShowGroup(panel, stock);
        panel.selectedGroup = stock;
        Thread t = new Thread(new RemoveTask(this));
        t.start();
    }
}
