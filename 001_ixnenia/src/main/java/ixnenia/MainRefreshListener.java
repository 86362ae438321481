/*
 * Calls Main.refresh with its owner on every action. The event itself is not passed on.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainRefreshListener implements ActionListener {

    MainRefreshListener(Main owner) {
        this.main = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Main.refresh(main);
    }

    final Main main;
}
