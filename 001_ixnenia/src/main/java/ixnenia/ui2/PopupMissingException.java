package ixnenia.ui2;

import javax.swing.UIManager;

public class PopupMissingException
extends Exception {
    public PopupMissingException(String string) {
        super(string);
    }

    public String getLookAndFeelName() {
        return UIManager.getLookAndFeel().getName();
    }
}
