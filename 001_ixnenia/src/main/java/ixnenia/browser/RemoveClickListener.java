/*
 * Handles a primary-button click on the watch-list panel's remove control for the panel's selected
 * instrument. It reads panel.selectedItem and panel.selectedGroup, so both must be set before the
 * click. Once the user confirms, it first clears the group's composite through compositeBuilder if
 * the item is that composite. It then deletes the instrument record, its history file and its
 * table row, commits the DAO, reloads the main view if that view shows the item's group, calls
 * DatabaseConnection.createTables and refreshes the panel.
 */
package ixnenia.browser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.dao.DatabaseConnection;
import ixnenia.model2.ItemTableModel;

class RemoveClickListener extends MouseAdapter {

    final WatchlistPanel panel;
    /**
     * Three entries: index 1 is the first argument to confirm, while index 0 and index 2 prefix
     * the message for a plain item and for the group's composite.
     */
    private static final String[] STRINGS;

    // decodes the string constants
    static {
        // next starts at -1, so the first decoded string goes through the default branch into slot
        // 0. state 0 then fills slot 1, and state 1 fills slot 2 and leaves the loop.
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean checkEnd = length != 1;
            // Same per-character pass as in the other classes: a key chosen by pos % 5, applied
            // once to each character before the end test succeeds.
            while (true) {
                if (!checkEnd) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 63;
                            break;
                        case 1:
                            key = 97;
                            break;
                        case 2:
                            key = 25;
                            break;
                        case 3:
                            key = 88;
                            break;
                        default:
                            key = 33;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                    checkEnd = true;
                    continue;
                }
                if (length <= pos) {
                    String text = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = text;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            decoded[index] = text;
                            break outer;
                        default:
                            decoded[index] = text;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                checkEnd = false;
            }
        }
        STRINGS = decoded;
    }

    RemoveClickListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        // String.equals returns false for a null composite, so a group without a composite always
        // takes the plain-item path.
        boolean groupAffected = panel.selectedItem.getSymbol().equals(panel.selectedGroup.getComposite());
        String confirmMessage;
        if (!groupAffected) {
            confirmMessage = STRINGS[0] + panel.selectedItem.getSymbol() + "";
        } else {
            confirmMessage = STRINGS[2] + panel.selectedItem.getSymbol() + "";
        }
        if (AppContext.getMain().confirm(STRINGS[1], confirmMessage, panel.getRootPane().getParent())) {
            // The composite is cleared and committed before the instrument is deleted, so the
            // group no longer names the removed symbol.
            if (groupAffected) {
                panel.selectedGroup.setComposite(null);
                panel.compositeBuilder.update(panel.selectedGroup);
                panel.compositeBuilder.commit();
            }
            panel.instrumentDao.delete(panel.selectedItem.getId());
            try {
                panel.historyFile.delete(panel.selectedItem.getSymbol(), panel.selectedItem.getId());
            } catch (IOException ex) {
                Logger.getLogger(WatchlistPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            ((ItemTableModel) WatchlistPanel.getItemTable(panel).getModel()).removeStock(panel.selectedItem);
            panel.instrumentDao.commit();
            if (AppContext.getMain().getCurrentGroup() != null) {
                // The main window is reloaded only when it shows the group that owned the removed
                // item.
                if (AppContext.getMain().getCurrentGroup().getId() == panel.selectedItem.getGroupId()) {
                    AppContext.getMain().reload(false);
                }
            }
            try {
                // SQL errors from createTables are reported rather than thrown, so the panel view
                // is still updated.
                DatabaseConnection.createTables();
            } catch (SQLException ex) {
                ErrorReporter.reportException(ex);
            }
            WatchlistPanel.updateView(panel);
        }
    }
}
