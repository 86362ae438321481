package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Triggers the delete operation on the control panel.
 */
class DeleteActionListener implements ActionListener {

	private final ButtonPanel owner;

	DeleteActionListener(ButtonPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.delete();
	}
}
