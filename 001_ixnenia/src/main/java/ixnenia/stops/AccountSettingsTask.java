/*
 * Builds and shows a modal dialog for account settings: it puts a fresh AccountSettings on the
 * PortfolioController, fills it from a PropertyStore, applies defaults, then wraps it in a
 * SettingsPanel. The static block fills a twelve-entry text table once at class load, and run()
 * takes the dialog text and property keys from it by index. The shared PortfolioController.guard
 * value read at the start of run() decides whether the default steps apply. After the dialog
 * closes, run() may raise that value when Main.guardEnabled is set, which changes how later runs
 * and the other tasks in this package behave.
 */
package ixnenia.stops;

import java.awt.Dimension;

import javax.swing.JDialog;

import org.jdesktop.swingx.JXHeader;

import ixnenia.AppContext;
import ixnenia.Main;
import ixnenia.dao.PropertyStore;
import ixnenia.ui.ScaleMode;

class AccountSettingsTask implements Runnable {

    /**
     * Controller whose settings and settings panel run() replaces through PortfolioController's
     * static accessors.
     */
    final PortfolioController controller;
    /**
     * Text table filled by the static block; run() uses slots 0 to 11 for the dialog title, header
     * text, a layout constraint and the property keys.
     */
    private static final String[] strings;

    static {
        // Each pass of the outer loop turns one string into chars, transforms them, interns the
        // result and stores it at index. The switch then sets the index and source for the next
        // pass, so the passes fill slots 0, 1, ..., 11 in that order.
        String[] decoded = new String[12];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        // Starting at -1 routes the first pass to the default branch, which writes slot 0 and then
        // hands off to case 0.
        int next = -1;
        outer:
        while (true) {
            int current = next;
            char[] buffer = encoded.toCharArray();
            int length = buffer.length;
            int pos = 0;
            int end = length;
            // State 0 means transform the char at pos; state 1 means check whether every char has
            // been handled.
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        // Each char is XORed with a key chosen by its position modulo 5, so the
                        // key pattern repeats every five chars.
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 86;
                                break;
                            case 1:
                                key = 32;
                                break;
                            case 2:
                                key = 48;
                                break;
                            case 3:
                                key = 56;
                                break;
                            default:
                                key = 86;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        // Here end is the buffer length and cannot be zero, so this always exits
                        // after one char; the state loop then moves on to the next one.
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                // Once pos reaches the length, every char is done; a zero-length input reaches
                // this on the first check with nothing transformed.
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            next = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "";
                            next = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            encoded = "";
                            next = 10;
                            continue outer;
                        // Final pass: case 10 fills slot 11 and publishes the finished array to
                        // strings, ending the loop.
                        case 10:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Shows the modal account settings dialog, filled from the stored properties.
     */
    AccountSettingsTask(PortfolioController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Snapshot of the shared guard; 0 enables the default-filling blocks below, and any other
        // value skips most of them.
        int token = PortfolioController.guard;
        // Owned by the main chart window and modal, so setVisible(true) at the end blocks this
        // thread until the user closes it.
        final JDialog settingsDialog = new JDialog(AppContext.getMainChart());
        settingsDialog.setModal(true);
        settingsDialog.setTitle(strings[0]);
        JXHeader header = new JXHeader();
        header.setTitle(strings[0]);
        header.setDescription(strings[5]);
        header.setMinimumSize(new Dimension(200, 55));
        settingsDialog.add(header, strings[3]);
        // A new AccountSettings replaces whatever the controller held, so any value the reads
        // below do not set starts from that class's own initial value; every later line reaches it
        // through getSettings.
        PortfolioController.setSettings(controller, new AccountSettings());
        PropertyStore store = new PropertyStore();
        // Each setting is read from the store under its own key from the strings table; commission
        // type is read as an integer code and mapped through ScaleMode.fromCode.
        PortfolioController.getSettings(controller).setType(store.readLongValue(strings[11]));
        PortfolioController.getSettings(controller).setAccountSize(store.readLongValue(strings[9]));
        PortfolioController.getSettings(controller).setComission(store.readDouble(strings[2]));
        PortfolioController.getSettings(controller).setComissionType(ScaleMode.fromCode(store.readInteger(strings[1])));
        PortfolioController.getSettings(controller).setMaxPerOrder(store.readDouble(strings[8]));
        PortfolioController.getSettings(controller).setMinPerOrder(store.readDouble(strings[10]));
        PortfolioController.getSettings(controller).setNoOfShares(store.readLongValue(strings[6]));
        PortfolioController.getSettings(controller).setRiskFreeRate(store.readDouble(strings[7]));
        // With token 0, a null type becomes 1 and the variable is then reused for the share count,
        // so the next check tests that instead; with any other token the next check tests the
        // type.
        Long type = PortfolioController.getSettings(controller).getType();
        if (token == 0) {
            if (type == null) {
                PortfolioController.getSettings(controller).setType(1l);
            }
            type = PortfolioController.getSettings(controller).getNoOfShares();
        }
        // Example with token 0 where the read left the share count null: getNoOfShares() gives
        // null, so the count is set to 0.
        if (type == null) {
            PortfolioController.getSettings(controller).setNoOfShares(0l);
        }
        // With token 0, a null flag is replaced by false and also written to the application
        // preferences under the same key, so that key holds a value from then on.
        Boolean commissionsEnabled = store.readBooleanOrNull(strings[4]);
        if (token == 0) {
            if (commissionsEnabled == null) {
                AppContext.getPreferences().setBoolean(strings[4], Boolean.valueOf(false));
                commissionsEnabled = false;
            }
            PortfolioController.getSettings(controller).setCommissionsEnabled(commissionsEnabled);
        }
        // Same variable-reuse chain: with token 0 a null account size becomes 10000, a null share
        // count becomes 0, and the variable then holds the preferred number of positions, which
        // the last check sets to 3 if null. With a nonzero token that last check tests the account
        // size instead.
        Long accountSize = PortfolioController.getSettings(controller).getAccountSize();
        if (token == 0) {
            if (accountSize == null) {
                PortfolioController.getSettings(controller).setAccountSize(10000l);
            }
            accountSize = PortfolioController.getSettings(controller).getNoOfShares();
        }
        if (token == 0) {
            if (accountSize == null) {
                PortfolioController.getSettings(controller).setNoOfShares(0l);
            }
            accountSize = PortfolioController.getSettings(controller).getPreferredNumberOfPositions();
        }
        if (accountSize == null) {
            PortfolioController.getSettings(controller).setPreferredNumberOfPositions(3l);
        }
        if (token == 0) {
            // A rate of exactly 0 counts as unset and becomes 5.0, only when token is 0; any other
            // rate is kept.
            if (PortfolioController.getSettings(controller).getRiskFreeRate() == 0) {
                PortfolioController.getSettings(controller).setRiskFreeRate(5.0);
            }
        }
        // Built from the settings just filled and the controller's model, and stored on the
        // controller so later code can reach it through getPanel.
        PortfolioController.setPanel(controller,
                new SettingsPanel(controller, controller.model, controller.getAccountSettings()));
        settingsDialog.add(PortfolioController.getPanel(controller));
        settingsDialog.pack();
        settingsDialog.setLocationRelativeTo(null);
        // Returns only after the modal dialog has been closed.
        settingsDialog.setVisible(true);
        // With the guard enabled, the snapshot plus one is written back (0 becomes 1). Later runs
        // of this task and the other tasks in the package then see a nonzero guard and take their
        // nonzero-token paths.
        if (Main.guardEnabled) {
            token++;
            PortfolioController.guard = token;
        }
    }
    
}
