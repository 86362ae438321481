/*
 * Forwards each Cancel click on the registration form, with its event, to the owning
 * RegistrationPanel's onCancel method.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The registration form's Cancel button. */
class CancelActionListener implements ActionListener {
    final RegistrationPanel panel;

    CancelActionListener(RegistrationPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCancel(e);
    }
}
