/*
 * Action listener that ignores the event and calls Main.refresh for the stored Main on every
 * action.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainRefreshListener2
    implements ActionListener {

	final Main main;

    MainRefreshListener2(Main main) {
        super();
        this.main = main;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        Main.refresh(main);
    }
}
