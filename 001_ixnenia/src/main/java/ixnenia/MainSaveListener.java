/*
 * Passes each action event to Main.exportQuoteBoard together with the owner it was built with.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainSaveListener implements ActionListener {

    MainSaveListener(Main owner) {
        this.main = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Main.exportQuoteBoard(main, e);
    }

    final Main main;
}
