/*
 * Holds one script rule's settings: a bar count, an enabled flag, persistence, when to execute and
 * whether to play an alert sound. The setters for bar count, enabled flag and execute mode notify
 * registered property-change listeners with the old and new values. The persistence and
 * alert-sound setters only store their values. The property names used in the events come from a
 * static table that is built once when the class loads.
 */
package ixnenia.engine;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.beans.PropertyChangeListener;

public class RuleSettings {

    /**
     * Defaults to 7. Because it is a boxed Long, it can also hold null.
     */
    private Long numberOfBars = 7L;
    private boolean enabled = true;
    private boolean persistent;
    /**
     * Starts as EXECUTE_ON_BAR. When no dataset tasks are registered, ConnectionMonitor drops
     * every script whose settings load as EXECUTE_ON_DONE.
     */
    private int executeOn = EXECUTE_ON_BAR;
    /**
     * These are the two values used for executeOn. setExecuteOn does not check that its argument
     * is one of them.
     */
    public static final int EXECUTE_ON_BAR = 1, EXECUTE_ON_DONE = 2;
    private boolean playAlertSound;
    /**
     * Listeners added through this class receive the events fired by setNumberOfBars, setEnabled
     * and setExecuteOn.
     */
    private ExtendedPropertyChangeSupport changeSupport = new ExtendedPropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * @return the numberOfBars
     */
    public Long getNumberOfBars() {
        return numberOfBars;
    }

    /**
     * @param numberOfBars the numberOfBars to set
     */
    public void setNumberOfBars(Long numberOfBars) {
        Long old = this.numberOfBars;
        this.numberOfBars = numberOfBars;
        // strings[1] serves as the property name for the bar count, and the previous value is sent
        // as the old value.
        changeSupport.firePropertyChange(strings[1], old, numberOfBars);
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        // strings[2] names the enabled property. Both booleans are passed as the old and new
        // values.
        changeSupport.firePropertyChange(strings[2], old, enabled);
    }

    /**
     * @return the persistent
     */
    public boolean isPersistent() {
        return persistent;
    }

    /**
     * @param persistent the persistent to set
     */
    public void setPersistent(boolean persistent) {
        // Fires no change event, so bound listeners are not told when persistence changes.
        this.persistent = persistent;
    }

    public int getExecuteOn() {
        return executeOn;
    }

    public void setExecuteOn(int executeOn) {
        int old = this.executeOn;
        this.executeOn = executeOn;
        // strings[0] names the execute-mode property, and the old and new ints are passed as the
        // event's values.
        changeSupport.firePropertyChange(strings[0], old, executeOn);
    }

    public boolean isPlayAlertSound() {
        return playAlertSound;
    }

    public void setPlayAlertSound(boolean playAlertSound) {
        // Like setPersistent, this only stores the value and does not notify listeners.
        this.playAlertSound = playAlertSound;
    }
    private static final String[] strings;
    // property names are stored XOR-encoded
    static {
        String[] encoded = { "", "", "" };
        String[] s = new String[encoded.length];
        // Each character is XORed with a key chosen by offset % 5, so the key repeats every five
        // characters. XOR with the same key applied twice gives back the input.
        for (int i = 0; i < encoded.length; i++) {
            char[] data = encoded[i].toCharArray();
            for (int offset = 0; offset < data.length; offset++) {
                char c2;
                switch (offset % 5) {
                case 0: {
                    c2 = '6';
                    break;
                }
                case 1: {
                    c2 = '\u0019';
                    break;
                }
                case 2: {
                    c2 = '\u001c';
                    break;
                }
                case 3: {
                    c2 = 'S';
                    break;
                }
                default: {
                    c2 = '7';
                    break;
                }
                }
                data[offset] = (char) (data[offset] ^ c2);
            }
            // Interned, so equal property names share one String instance.
            s[i] = new String(data).intern();
        }
        strings = s;
    }
}
