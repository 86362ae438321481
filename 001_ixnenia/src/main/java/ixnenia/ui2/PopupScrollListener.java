package ixnenia.ui2;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Listen for changes to combo box popup's selection. Scroll selected row into
 * view.
 */
class PopupScrollListener implements ListDataListener
{
    PopupScrollListener(TablePopupComboBox b, int pColumn)
    {
	this.b = b;
	column = pColumn;
    }

    /**
     * Scroll selected row into view
     */
    public void contentsChanged(ListDataEvent e)
    {
	if (AutoCompleteField.testMode || b.isPopupVisible())
	    TablePopupComboBox.tableOf(b).scrollRectToVisible(
		    TablePopupComboBox.tableOf(b).getCellRect(b.getSelectedIndex(), column, false));
    }

    public void intervalRemoved(ListDataEvent e)
    {
	// don't care
    }

    public void intervalAdded(ListDataEvent e)
    {
	// don't care
    }

    final TablePopupComboBox b;

    final int column;
}
