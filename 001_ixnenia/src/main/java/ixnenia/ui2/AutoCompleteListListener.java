/*
 * Copies the suggestion list's current selection into the field's committed text, which fires a
 * property change; a cleared selection commits null.
 */
package ixnenia.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AutoCompleteListListener implements ListSelectionListener {

    final AutoCompleteField owner;

    AutoCompleteListListener(AutoCompleteField instance) {
        this.owner = instance;
    }

    @Override
	public void valueChanged(ListSelectionEvent evt) {
        Object selectedValue = AutoCompleteField.getListOf(owner).getSelectedValue();
        AutoCompleteField.setCommittedTextOf(owner, (String) selectedValue);
    }
}
