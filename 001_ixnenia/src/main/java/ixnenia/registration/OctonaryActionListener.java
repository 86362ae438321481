/*
 * Button listener that passes each event to RegistrationPanel2.handleCancel together with the
 * panel it was constructed with.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OctonaryActionListener implements ActionListener {
    final RegistrationPanel2 panel;
    
    OctonaryActionListener(RegistrationPanel2 thePanel){
    	this.panel = thePanel;
    }
    
	public void actionPerformed(ActionEvent e) {
        RegistrationPanel2.handleCancel(this.panel, e);
    }
}
