package ixnenia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the export action on the control panel.
 */
class ExportActionListener implements ActionListener {

	private final ButtonPanel owner;

	ExportActionListener(ButtonPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.export();
	}
}
