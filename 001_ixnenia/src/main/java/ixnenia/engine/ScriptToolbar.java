/*
 * Mouse handler for a DatasetTablePanel's table. A left double-click starts a ReloadTask on a new
 * thread. A popup trigger over a row selects that row and shows a popup menu. The menu is built
 * once, on the first popup, from the panel's refresh, reload and remove items, with RunAction,
 * ReloadAction and SelectionAction as their listeners. It is then stored back in the panel for
 * later popups.
 */
package ixnenia.engine;

import de.javasoft.swing.JYPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTable;

/**
 * Mouse handler of the alert table: the popup with refresh, reload and remove, and a double-click that opens the
 * row's dataset.
 */
class ScriptToolbar extends MouseAdapter {

    final DatasetTablePanel panel;

    ScriptToolbar(final DatasetTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            // A separate thread keeps the reload off the event thread, so the table stays
            // responsive.
            new Thread(new ReloadTask(this)).start();
        }
    }

    /**
     * Both press and release are checked because platforms differ in which of them is the popup
     * trigger.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JXTable table = DatasetTablePanel.getTable(panel);
        int row = table.rowAtPoint(e.getPoint());
        // A popup trigger outside any row shows no menu.
        if (row == -1) {
            return;
        }
        // The clicked row becomes the single selection before the menu appears.
        table.getSelectionModel().setSelectionInterval(row, row);
        JYPopupMenu popup = DatasetTablePanel.getPopupMenu(panel);
        // Listeners are attached only when the menu is first created, so each item gets one
        // listener, not one more per popup.
        if (popup == null) {
            popup = DatasetTablePanel.setPopupMenu(panel, new JYPopupMenu());
            DatasetTablePanel.getRefreshItem(panel).addActionListener(new RunAction(this));
            DatasetTablePanel.getReloadItem(panel).addActionListener(new ReloadAction(this));
            DatasetTablePanel.getRemoveItem(panel).addActionListener(new SelectionAction(this));
            popup.add(DatasetTablePanel.getRefreshItem(panel));
            popup.add(DatasetTablePanel.getReloadItem(panel));
            popup.add(DatasetTablePanel.getRemoveItem(panel));
        }
        popup.show(table, e.getX(), e.getY());
    }
}
