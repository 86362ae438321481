package ixnenia.ui2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * When focus moves to a component other than the text field of an
 * {@link AutoCompleteField}, hides its popup.
 */
class FocusLossCommitter implements FocusListener
{
    /**
     *
     * @param owner AutoCompleteField
     */
    FocusLossCommitter(AutoCompleteField owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * No impl
     *
     * @param e a FocusEvent
     */
    public void focusGained(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
        if (e.getOppositeComponent() != AutoCompleteField.getTextFieldOf(owner))
            AutoCompleteField.hidePopupOf(owner);
    }

    final AutoCompleteField owner;
}
