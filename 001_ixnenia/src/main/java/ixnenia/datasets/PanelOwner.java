package ixnenia.datasets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup menu of the quote board's table: open a chart, delete the row, export, import and
 * reload the symbols.
 */
class PanelOwner extends MouseAdapter {

    final DatasetPanel panel;

    private final JPopupMenu menu = new JPopupMenu();

    PanelOwner(DatasetPanel panel) {
        this.panel = panel;
        addItem("Open chart").addActionListener(new OpenDatasetListener(this));
        addItem("Delete").addActionListener(new DeleteDatasetListener(this));
        menu.addSeparator();
        addItem("Export...").addActionListener(new ExportListener(this));
        addItem("Import...").addActionListener(new ImportListener(this));
        addItem("Reload").addActionListener(new ReloadListener(this));
    }

    private JMenuItem addItem(String text) {
        JMenuItem item = new JMenuItem(text);
        menu.add(item);
        return item;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    // the row under the mouse is selected first, as Open and Delete act on the selected row
    private void showMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        int row = DatasetPanel.tableFor(panel).rowAtPoint(e.getPoint());
        boolean onRow = row != -1;
        if (onRow) {
            DatasetPanel.tableFor(panel).getSelectionModel().setSelectionInterval(row, row);
        }
        menu.getComponent(0).setEnabled(onRow);
        menu.getComponent(1).setEnabled(onRow);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
