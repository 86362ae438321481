/*
 * Button listener that passes each event, together with the stored panel, to the static
 * RegistrationPanel2.handleSubmit method.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SeptenaryActionListener implements ActionListener {
    final RegistrationPanel2 panel;
    
    SeptenaryActionListener(RegistrationPanel2 thePanel){
    	this.panel = thePanel;
    }
    
	public void actionPerformed(ActionEvent e) {
        RegistrationPanel2.handleSubmit(this.panel, e);
    }
}
