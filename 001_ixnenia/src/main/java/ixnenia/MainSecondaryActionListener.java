/*
 * Action listener that passes each action event, with the stored Main instance, to
 * Main.toggleAlertList.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainSecondaryActionListener
    implements ActionListener {

	final Main main;

    MainSecondaryActionListener(Main main) {
        super();
        this.main = main;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        Main.toggleAlertList(main, e);
    }
}
