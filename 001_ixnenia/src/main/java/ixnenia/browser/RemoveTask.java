/*
 * Runs on a worker thread started by TableRowClickListener and deletes the group held in
 * panel.selectedGroup once the user confirms. The order is: downloadAll, delete the group's
 * instruments and commit, delete its composite entries and commit, then schedule TableRefreshTask
 * on the Swing event thread. After scheduling, it calls refreshActionPerformed and
 * DatabaseConnection.createTables directly on this worker thread.
 */
package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.SwingUtilities;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.dao.DatabaseConnection;
import ixnenia.dao.GroupDataset;

class RemoveTask implements Runnable {

    final TableRowClickListener listener;
    /**
     * Two entries: index 1 is the first argument to confirm, and index 0 prefixes the group name
     * in the message.
     */
    private static final String[] STRINGS;

    // decodes the string constants
    static {
        // The first pass takes the default branch and fills slot 0; next then becomes 0, so the
        // second pass fills slot 1 and stops.
        String[] decoded = new String[2];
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
            while (true) {
                if (!checkEnd) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 127;
                            break;
                        case 1:
                            key = 79;
                            break;
                        case 2:
                            key = 49;
                            break;
                        case 3:
                            key = 80;
                            break;
                        default:
                            key = 40;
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

    RemoveTask(TableRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The group is read once, so every step below and the scheduled TableRefreshTask act on
        // the same group even if panel.selectedGroup changes meanwhile.
        final GroupDataset group = listener.panel.selectedGroup;
        if (AppContext.getMain().confirm(STRINGS[1], STRINGS[0] + group.getName() + "", listener.panel.getRootPane().getParent())) {
            WatchlistPanel.downloadAll(listener.panel, false);
            listener.panel.instrumentDao.deleteByGroup(group.getId());
            listener.panel.instrumentDao.commit();
            listener.panel.compositeBuilder.delete(group.getId());
            listener.panel.compositeBuilder.commit();
            // Table-model and main-window updates are queued with invokeLater, which runs them on
            // the Swing event dispatch thread.
            SwingUtilities.invokeLater(new TableRefreshTask(this, group));
            WatchlistPanel.refreshActionPerformed(listener.panel, (ActionEvent) null);
            try {
                DatabaseConnection.createTables();
            } catch (SQLException ex) {
                ErrorReporter.reportException(ex);
            }
        }
    }
}
