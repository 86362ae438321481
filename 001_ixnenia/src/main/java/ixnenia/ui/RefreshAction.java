/*
 * Action listener that ignores the event and calls MainController.refresh for its owning
 * controller.
 */
package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener {
	final MainController owner;

	RefreshAction(MainController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainController.refresh(owner);
	}
}
