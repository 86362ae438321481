/*
 * Action listener that passes each action event, with its owning controller, to
 * MainController.toggle.
 */
package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleAction implements ActionListener {
	final MainController owner;

	ToggleAction(MainController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainController.toggle(owner, e);
	}
}
