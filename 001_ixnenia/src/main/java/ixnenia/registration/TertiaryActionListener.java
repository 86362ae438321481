/*
 * Action listener that calls performPrimaryAction on the AppFlags instance given at construction
 * for every event.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TertiaryActionListener implements ActionListener {
    final AppFlags flags;
    
    TertiaryActionListener(AppFlags theFlags){
    	this.flags = theFlags;
    }
    
	public void actionPerformed(ActionEvent e) {
        this.flags.performPrimaryAction();
    }
}
