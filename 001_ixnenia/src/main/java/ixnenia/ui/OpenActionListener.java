package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates clicks on the open button to the parent's open handler.
 */
class OpenActionListener implements ActionListener {

	private final ButtonPanel owner;

	OpenActionListener(ButtonPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.open();
	}
}
