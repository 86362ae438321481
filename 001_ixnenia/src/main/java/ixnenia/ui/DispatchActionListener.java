package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends events to the parent panel's dispatch handler.
 */
class DispatchActionListener implements ActionListener {

	private final ButtonPanel owner;

	DispatchActionListener(ButtonPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.dispatch(e);
	}
}
