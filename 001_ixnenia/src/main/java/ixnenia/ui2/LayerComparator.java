/*
 * Orders the internal frames of one JLayeredPane by their position within their layer, from back
 * to front; two comparators are equal when they hold the same pane.
 */
package ixnenia.ui2;

import java.util.Comparator;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;

class LayerComparator implements Comparator
{
    JLayeredPane layeredPane;
    public LayerComparator(JLayeredPane layeredPane)
    {
        this.layeredPane = layeredPane;
    }
    public int compare(Object o1, Object o2)
    {
        // Position 0 is frontmost, so frames at positions 0 and 2 give 2 - 0 = 2, and the front
        // frame sorts last.
        return layeredPane.getPosition((JInternalFrame)o2) - layeredPane.getPosition((JInternalFrame)o1);
    }

    public boolean equals(Object o)
    {
        if(!AutoCompleteField.testMode)
        {
            if(o == null)
                return false;
            if(!(o instanceof LayerComparator))
                return false;
        }
        LayerComparator other = (LayerComparator)o;
        return layeredPane == other.layeredPane;
    }
}
