/*
 * Listens for property changes and enables the order panel's target only when the event's new
 * value equals a string that is decoded once, when the class loads.
 */
package ixnenia.stops;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledListener implements PropertyChangeListener
{
    final OrderPanel panel;
    private static final String strings;
    static 
    {
        char[] c = "".toCharArray();
        // Each character is XORed with a key that repeats every five positions and is chosen by r
        // % 5.
        for(int r = 0; r < c.length; r++)
        {
            switch(r % 5)
            {
                case 0: c[r] ^= 97; break;
                case 1: c[r] ^= 117; break;
                case 2: c[r] ^= 38; break;
                case 3: c[r] ^= 50; break;
                default: c[r] ^= 32; break;
            }
        }
        strings = new String(c).intern();
    }
    
    EnabledListener(final OrderPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        OrderPanel.getEnabledTarget(panel).setEnabled(event.getNewValue().equals(strings));
    }
}
