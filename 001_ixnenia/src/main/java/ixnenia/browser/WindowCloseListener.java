/*
 * Reacts to the window closing by setting panel.pendingRefresh. Unless a stop has already been
 * requested, it asks the user through the main window's ask dialog and sets panel.stopRequested
 * when the answer is true.
 */
package ixnenia.browser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import ixnenia.AppContext;

class WindowCloseListener extends WindowAdapter {

    final WatchlistPanel panel;
    /**
     * Two entries, passed in order as the first two arguments to ask.
     */
    private static final String[] STRINGS;

    // decodes the string constants
    static {
        // The first pass fills slot 0 through the default branch; the second pass, with next at 0,
        // fills slot 1 and stops.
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
                            key = 76;
                            break;
                        case 1:
                            key = 79;
                            break;
                        case 2:
                            key = 119;
                            break;
                        case 3:
                            key = 26;
                            break;
                        default:
                            key = 82;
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

    WindowCloseListener(WatchlistPanel panel) {
        this.panel = panel;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Set on every closing event, including when the method returns early below.
        panel.pendingRefresh = true;
        // Once a stop has been requested, later closing events do not prompt again.
        boolean cancelled = panel.stopRequested;
        if (cancelled) {
            return;
        }
        // A true answer is stored as stopRequested, so the prompt is shown at most until the user
        // answers yes.
        cancelled = AppContext.getMain().ask(STRINGS[0], STRINGS[1], panel.getRootPane().getParent());
        if (cancelled) {
            panel.stopRequested = true;
        }
    }
}
