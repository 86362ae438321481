/*
 * Action listener that forwards every action event unchanged, together with the stored Main, to
 * Main.handleAction.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainEventListener implements ActionListener {

    final Main main;

    MainEventListener(Main main) {
        super();
        this.main = main;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        Main.handleAction(main, e);
    }
}
