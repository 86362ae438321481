/*
 * Handles a named action for an AutoCompleteField: outside test mode, with the owner's suggestion
 * list showing, it selects that list's selected index and stops; otherwise it notifies listeners
 * in test mode or when text is selected.
 */
package ixnenia.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Selects the highlighted suggestion while the list is showing;
 * otherwise notifies the owner's listeners when text is selected.
 */
class SelectIndexAction extends AbstractAction {

    SelectIndexAction(AutoCompleteField owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (!AutoCompleteField.testMode && owner.getList() != null) {
            int i = 0;
            
            i = (owner.getList().isShowing()) ? 1 : 0;
            // Within this branch testMode is false, so only the showing list decides.
            if (AutoCompleteField.testMode || i != 0) {
                i = owner.getList().getSelectedIndex();
                owner.selectSuggestion(i);
                return;
            }
        }
        if (AutoCompleteField.testMode ||
            owner.getSelectedText() != null) {
            owner.notifyListeners();
        }
    }

    final AutoCompleteField owner;
}
