package ixnenia.ui2;

import javax.swing.UIManager;

public class PopupMissingException
extends Exception {
    public PopupMissingException(String message) {
        super(message);
    }

    /**
     * Reads the look and feel active when called, which may differ from the one active when the
     * exception was thrown.
     */
    public String getLookAndFeelName() {
        return UIManager.getLookAndFeel().getName();
    }
}
