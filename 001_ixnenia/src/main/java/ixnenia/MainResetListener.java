/*
 * Calls Main.resetLayout with its owner on every action. The event itself is not passed on.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainResetListener implements ActionListener {

    MainResetListener(Main main) {
        this.main = main;
    }

    public void actionPerformed(ActionEvent e) {
        Main.resetLayout(main);
    }

    final Main main;
}
