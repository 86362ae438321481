/*
 * Runnable queued by SelectedPositionModel.setSelectedPosition that fires the selection-change
 * event on the Swing thread. It pairs the old position captured at queue time with the owner's
 * selection at run time.
 */
package ixnenia.orders;

import ixnenia.model.Position2;

class SelectedPositionNotifier implements Runnable {

    private static final String propertyName;
    final Position2 oldPosition;
    final SelectedPositionModel owner;

    SelectedPositionNotifier(SelectedPositionModel owner, Position2 oldPosition) {
        this.owner = owner;
        this.oldPosition = oldPosition;
    }

    @Override
    public void run() {
        // The new value is read now, not when the runnable was queued.
        owner.propertyChangeSupport.firePropertyChange(SelectedPositionNotifier.propertyName, oldPosition, owner.getSelectedPosition());
    }

    // Decode the obfuscated property name
    static {
        // Builds the property name at class load with a five-key XOR cycle, chosen by index % 5.
        char[] chars = "".toCharArray();

        for (int index = 0; index < chars.length; index++) {
            int key;

            switch (index % 5) {
                case 0 -> key = 89;
                case 1 -> key = 45;
                case 2 -> key = 80;
                case 3 -> key = 12;
                default -> key = 21;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        propertyName = new String(chars).intern();
    }
}
