package ixnenia.ui2;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Listen for changes to combo box popup's selection. Scroll selected row into
 * view.
 */
class PopupScrollListener implements ListDataListener
{
    PopupScrollListener(TablePopupComboBox comboBox, int column)
    {
	this.comboBox = comboBox;
	this.column = column;
    }

    /**
     * Scroll selected row into view
     */
    public void contentsChanged(ListDataEvent e)
    {
	if (AutoCompleteField.testMode || comboBox.isPopupVisible())
	    TablePopupComboBox.tableOf(comboBox).scrollRectToVisible(
		    TablePopupComboBox.tableOf(comboBox).getCellRect(comboBox.getSelectedIndex(), column, false));
    }

    public void intervalRemoved(ListDataEvent e)
    {
	// don't care
    }

    public void intervalAdded(ListDataEvent e)
    {
	// don't care
    }

    final TablePopupComboBox comboBox;

    final int column;
}
