/*
 * Turns a click on the owner's suggestion list into an index via locationToIndex and hands it to
 * AutoCompleteField.selectSuggestionOf; an empty list yields -1.
 */
package ixnenia.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListClickListener extends MouseAdapter {
    final AutoCompleteField owner;

    ListClickListener(AutoCompleteField autoCompleteField) {
        this.owner = autoCompleteField;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        int index = AutoCompleteField.getListOf(this.owner).locationToIndex(mouseEvent.getPoint());
        AutoCompleteField.selectSuggestionOf(this.owner, index);
    }
}
