/*
 * Passes each action event to Main.print together with the owner it was built with.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainPrintListener implements ActionListener {

    MainPrintListener(Main owner) {
        this.main = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Main.print(main, e);
    }

    final Main main;
}
