package ixnenia.registration;

import ixnenia.AppContext;

/**
 * The registration nag's choices. {@link #controlFlag} is an obfuscation switch; it stays false.
 */
public class AppFlags {

    public static boolean controlFlag;

    /** Register now. */
    void performPrimaryAction() {
        AppContext.getMainFrame().showRegisterDialog();
    }

    /** Later: nothing to do. */
    void performSecondaryAction() {
    }
}
