/*
 * Action listener that calls performSecondaryAction on the SettingsDialog passed to its
 * constructor for every event received.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener implements ActionListener {
    final SettingsDialog dialog;
    
    SecondaryActionListener(SettingsDialog dialog){
    	this.dialog = dialog;
    }
    
	public void actionPerformed(ActionEvent e) {
        this.dialog.performSecondaryAction();
    }
}
