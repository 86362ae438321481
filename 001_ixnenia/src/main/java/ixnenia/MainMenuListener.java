/*
 * Passes each action event, unchanged, to Main.closeAllCharts together with its owner.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainMenuListener implements ActionListener {

    MainMenuListener(Main owner) {
        this.main = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Main.closeAllCharts(main, e);
    }

    final Main main;
}
