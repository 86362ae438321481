package ixnenia.registration;

import java.awt.Frame;

import javax.swing.JComponent;

/** The OK/Cancel dialog for a login form. */
public class LoginDialog extends SettingsDialog {

    public LoginDialog(Frame owner, String title, JComponent form) {
        super(owner, title, form, false);
        addButtons(new QuinaryActionListener(this), new SenaryActionListener(this));
    }
}
