/*
 * Holds the currently selected Position2 and tells PropertyChangeListeners when it changes, with
 * the event delivered later on the Swing event thread. The setter stores the new value at once and
 * queues a SelectedPositionNotifier that carries only the old value. The notifier reads the
 * selection again when it runs, so the new value listeners receive is whatever is selected at that
 * moment.
 */
package ixnenia.orders;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import ixnenia.Main;
import ixnenia.model.Position2;

public class SelectedPositionModel {

    private Position2 selectedPosition;

    /**
     * Package-private so that SelectedPositionNotifier can fire events through it.
     */
    ExtendedPropertyChangeSupport propertyChangeSupport = new ExtendedPropertyChangeSupport(this);

    public static int eventCount;

    private static final String prefix;

    public void addPropertyChangeListener(PropertyChangeListener listener) {

        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {

        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public Position2 getSelectedPosition() {

        return selectedPosition;
    }

    public void setSelectedPosition(Position2 selectedPosition) {
        int count = eventCount;
        // Writes the prefix and the incoming position to standard output on every call.
        System.out.println(prefix + selectedPosition);

        Position2 oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        // The event fires after this method returns; if two calls happen before it runs, both
        // queued events report the latest selection as their new value.
        SwingUtilities.invokeLater(new SelectedPositionNotifier(this, oldSelectedPosition));

        if (count != 0) {
            Main.controlFlag = !Main.controlFlag;
        }
    }

    // Decode the obfuscated log prefix
    static {
        // Builds the prefix once at class load by XOR-ing each character with one of five keys,
        // chosen by index % 5.
        char[] chars = "".toCharArray();

        for (int index = 0; index < chars.length; index++) {
            int key;

            switch (index % 5) {
                case 0 -> key = 98;
                case 1 -> key = 99;
                case 2 -> key = 85;
                case 3 -> key = 42;
                default -> key = 42;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        prefix = new String(chars).intern();
    }
}
