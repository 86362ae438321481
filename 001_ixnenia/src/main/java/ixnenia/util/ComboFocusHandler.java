/*
 * Focus listener for a SymbolPanel's combo box. Gaining focus calls highlightText(0) on the panel,
 * and losing focus closes the popup only when the panel's hidePopupOnFocusLoss flag is set.
 */
package ixnenia.util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;

class ComboFocusHandler extends FocusAdapter
{
   ComboFocusHandler(SymbolPanel panel, JComboBox box)
   {
      owner = panel;
      combo = box;
   }

   public void focusGained(FocusEvent e)
   {
      owner.highlightText(0);
   }

   public void focusLost(FocusEvent e)
   {
      if (owner.hidePopupOnFocusLoss) combo.setPopupVisible(false);
   }

   final SymbolPanel owner;
   final JComboBox combo;
}
