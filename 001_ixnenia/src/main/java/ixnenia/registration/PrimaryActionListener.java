/*
 * Action listener that calls performPrimaryAction on the SettingsDialog given at construction,
 * once per action event.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryActionListener implements ActionListener {
    final SettingsDialog dialog;
    
    PrimaryActionListener(SettingsDialog dialog){
    	this.dialog = dialog;
    }
    
	public void actionPerformed(ActionEvent e) {
        this.dialog.performPrimaryAction();
    }
}
