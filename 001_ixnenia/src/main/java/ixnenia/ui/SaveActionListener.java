package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Invokes the save operation on the control panel.
 */
class SaveActionListener implements ActionListener {

	private final ButtonPanel owner;

	SaveActionListener(ButtonPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.save();
	}
}
