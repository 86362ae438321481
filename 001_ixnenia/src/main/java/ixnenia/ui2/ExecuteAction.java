package ixnenia.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hides the popup of the owning auto-complete field.
 */
class ExecuteAction extends AbstractAction {

    ExecuteAction(AutoCompleteField owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.hidePopup();
    }

    final AutoCompleteField owner;
}
