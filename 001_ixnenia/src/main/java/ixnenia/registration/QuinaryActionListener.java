/*
 * Action listener that calls performPrimaryAction on the LoginDialog given at construction, once
 * per action event.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuinaryActionListener implements ActionListener {
    final LoginDialog dialog;
    
    QuinaryActionListener(LoginDialog dialog){
    	this.dialog = dialog;
    }
    
	public void actionPerformed(ActionEvent e) {
        this.dialog.performPrimaryAction();
    }
}
