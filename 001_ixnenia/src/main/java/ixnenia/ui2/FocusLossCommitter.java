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
     * @param af AutoCompleteField
     */
    FocusLossCommitter(AutoCompleteField af)
    {
        super();
        m_af = af;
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
        if (e.getOppositeComponent() != AutoCompleteField.getTextFieldOf(m_af))
            AutoCompleteField.hidePopupOf(m_af);
    }

    final AutoCompleteField m_af;
}
