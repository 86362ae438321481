/*
 * Action listener that calls performSecondaryAction on the LoginDialog given at construction, once
 * per action event.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SenaryActionListener implements ActionListener {
    final LoginDialog dialog;
    
    SenaryActionListener(LoginDialog dialog){
    	this.dialog = dialog;
    }
    
	public void actionPerformed(ActionEvent e) {
        this.dialog.performSecondaryAction();
    }
}
