/*
 * Reacts to action events by calling highlightText(0) on its SymbolPanel, but does nothing while
 * that panel's selecting flag is set.
 */
package ixnenia.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler implements ActionListener
{
   ActionHandler(SymbolPanel panel)
   {
      owner = panel;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (!owner.selecting) owner.highlightText(0);
   }

   final SymbolPanel owner;
}
