/*
 * Forwards each OK click on the registration form, with its event, to the owning
 * RegistrationPanel's submit method.
 */
package ixnenia.registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The registration form's OK button. */
class Settings implements ActionListener {
    final RegistrationPanel panel;

    Settings(RegistrationPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.submit(e);
    }
}
