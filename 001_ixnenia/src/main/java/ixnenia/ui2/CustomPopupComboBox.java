/*
 * Lets a combo box show any Swing component in its drop-down instead of the default list. It finds
 * the BasicComboPopup among the accessible children of its current UI, clears it and adds the
 * stored content. updateUI repeats this after every look-and-feel change, because a new UI brings
 * a new popup. When no BasicComboPopup can be found, setContent throws PopupMissingException.
 */
package ixnenia.ui2;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

public class CustomPopupComboBox
extends JComboBox {
    /**
     * Component shown in the popup, kept so updateUI can reinstall it; null until setContent is
     * first called.
     */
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
            // The key cycles with period five over the character positions, so positions 2 and 7
            // use the same key.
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

    /**
     * Walks the UI's accessible children in index order and returns the first BasicComboPopup.
     * Returns null when there is none, or when AutoCompleteField.testMode is set.
     */
    private BasicComboPopup findPopup() {
        boolean bl = AutoCompleteField.testMode;
        int index = 0;
        int childCount = this.getUI().getAccessibleChildrenCount(this);
        while (index < childCount) {
            Accessible child = this.getUI().getAccessibleChild(this, index);
            if (!bl) {
                if (child instanceof BasicComboPopup) {
                    return (BasicComboPopup)child;
                }
                ++index;
            }
            if (bl) break;
        }
        return null;
    }

    public JComponent getContent() {
        return this.content;
    }

    public void setContent(JComponent content) throws PopupMissingException {
        boolean bl = AutoCompleteField.testMode;
        // The lookup runs on every call, since the popup instance belongs to the current UI and
        // changes with it.
        BasicComboPopup popup = this.findPopup();
        if (!bl) {
            if (popup == null) {
                throw new PopupMissingException(message);
            }
            // removeAll drops whatever the popup held before, so the popup shows only the new
            // component.
            popup.removeAll();
            popup.add(content);
        }
        this.content = content;
        if (bl) {
            throw new PopupMissingException(message);
        }
    }

    @Override
    public void updateUI() {
        // super.updateUI installs a fresh UI and popup, so the stored content must be restyled and
        // moved into the new popup.
        super.updateUI();
        try {
            JComponent currentContent = this.content;
            if (!AutoCompleteField.testMode) {
                // Covers calls made before any content exists, such as the one issued from the
                // JComboBox constructor.
                if (currentContent == null) return;
                currentContent = this.content;
            }
            SwingUtilities.updateComponentTreeUI(currentContent);
            this.setContent(this.content);
        }
        catch (PopupMissingException ex) {
            // updateUI cannot declare the checked exception, so a missing popup surfaces as an
            // unchecked one.
            throw new RuntimeException(ex);
        }
    }
}
