/*
 * Action listener that calls performSecondaryAction on the AppFlags instance given at construction
 * for every event.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuaternaryActionListener implements ActionListener {
    final AppFlags flags;
    
    QuaternaryActionListener(AppFlags theFlags){
    	this.flags = theFlags;
    }
    
	public void actionPerformed(ActionEvent e) {
        this.flags.performSecondaryAction();
    }
}
