package ixnenia.ui2;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Hides the suggestions of an {@link AutoCompleteField} when the field moves, and removes them
 * when the field leaves its window.
 */
class AutoCompleteAncestorListener implements AncestorListener {

    final AutoCompleteField owner;

    AutoCompleteAncestorListener(AutoCompleteField instance) {
        this.owner = instance;
    }

    @Override
    public void ancestorAdded(AncestorEvent evt) {
    }

    @Override
    public void ancestorRemoved(AncestorEvent evt) {
        AutoCompleteField.removePopupOf(owner);
    }

    @Override
    public void ancestorMoved(AncestorEvent evt) {
        AutoCompleteField.hidePopupOf(owner);
    }
}
