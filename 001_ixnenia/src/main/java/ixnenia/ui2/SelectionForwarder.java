/*
 * Relays each change of the selection model it listens to into TableComboModel, which fires a
 * contents-changed event to its list data listeners with the change's source.
 */
package ixnenia.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionForwarder implements ListSelectionListener
{
    final TableComboModel owner;

    SelectionForwarder(TableComboModel owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        TableComboModel.forwardSelectionChanged(owner, e.getSource());
    }
}
