/*
 * Refreshes suggestions when the text field gains focus, unless a value is already selected (in
 * test mode it always refreshes). When focus is lost it hides the popup, except when focus moves
 * into the suggestion list, so clicking the list keeps it open.
 */
package ixnenia.ui2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class AutoCompleteFocusListener implements FocusListener {

    final AutoCompleteField owner;

    AutoCompleteFocusListener(AutoCompleteField instance) {
        this.owner = instance;
    }

    @Override
	public void focusGained(FocusEvent evt) {
        if (!AutoCompleteField.testMode && owner.getSelectedText()!=null)
            return;
        AutoCompleteField.updateSuggestionsOf(owner);
    }

    @Override
	public void focusLost(FocusEvent evt) {
        if (evt.getOppositeComponent() != AutoCompleteField.getListOf(owner)) {
            AutoCompleteField.hidePopupOf(owner);
        }
    }
}
