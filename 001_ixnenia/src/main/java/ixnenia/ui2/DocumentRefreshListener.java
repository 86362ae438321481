/*
 * Forwards every change to a text document (insertions, removals and attribute changes alike) to
 * AutoCompleteField.updateSuggestionsOf for the field it was built with, so the suggestions are
 * recomputed whatever kind of edit occurred.
 */
package ixnenia.ui2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentRefreshListener
implements DocumentListener {
    final AutoCompleteField owner;

    DocumentRefreshListener(AutoCompleteField autoCompleteField) {
        this.owner = autoCompleteField;
    }

    @Override
    public void changedUpdate(DocumentEvent documentEvent) {
        AutoCompleteField.updateSuggestionsOf(this.owner);
    }

    @Override
    public void insertUpdate(DocumentEvent documentEvent) {
        AutoCompleteField.updateSuggestionsOf(this.owner);
    }

    @Override
    public void removeUpdate(DocumentEvent documentEvent) {
        AutoCompleteField.updateSuggestionsOf(this.owner);
    }
}
