package ixnenia.ui2;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

public class CustomPopupComboBox
extends JComboBox {
    JComponent content;
    private static final String message;

    static {
        message = decode("");
    }

    /** Reverses the XOR masking applied to the message literal. */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private BasicComboPopup findPopup() {
        boolean bl = AutoCompleteField.testMode;
        int n = 0;
        int n2 = this.getUI().getAccessibleChildrenCount(this);
        while (n < n2) {
            Accessible accessible = this.getUI().getAccessibleChild(this, n);
            if (!bl) {
                if (accessible instanceof BasicComboPopup) {
                    return (BasicComboPopup)accessible;
                }
                ++n;
            }
            if (bl) break;
        }
        return null;
    }

    public JComponent getContent() {
        return this.content;
    }

    public void setContent(JComponent jComponent) throws PopupMissingException {
        boolean bl = AutoCompleteField.testMode;
        BasicComboPopup basicComboPopup = this.findPopup();
        if (!bl) {
            if (basicComboPopup == null) {
                throw new PopupMissingException(message);
            }
            basicComboPopup.removeAll();
            basicComboPopup.add(jComponent);
        }
        this.content = jComponent;
        if (bl) {
            throw new PopupMissingException(message);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        try {
            JComponent jComponent = this.content;
            if (!AutoCompleteField.testMode) {
                if (jComponent == null) return;
                jComponent = this.content;
            }
            SwingUtilities.updateComponentTreeUI(jComponent);
            this.setContent(this.content);
        }
        catch (PopupMissingException popupMissingException) {
            throw new RuntimeException(popupMissingException);
        }
    }
}
