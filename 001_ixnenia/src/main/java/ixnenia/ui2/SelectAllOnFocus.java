/*
 * Selects all text of one formatted field each time it gains focus.
 */
package ixnenia.ui2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

final class SelectAllOnFocus implements FocusListener
{
    final JFormattedTextField field;
    SelectAllOnFocus(final JFormattedTextField field)
    {
	this.field = field;
    }
    public void focusGained(FocusEvent fe)
    {
	// The selection is queued on the event thread, so it happens after the current focus event is
	// handled.
	SwingUtilities.invokeLater(new SelectAllTask(this));
    }
    public void focusLost(FocusEvent fe){}
}
