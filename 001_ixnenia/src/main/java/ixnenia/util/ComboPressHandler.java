/*
 * Mouse listener that, on a press, hides the combo box popup and then selects the item that is
 * already selected.
 */
package ixnenia.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

class ComboPressHandler extends MouseAdapter
{
   ComboPressHandler(SymbolPanel panel, JComboBox box)
   {
      owner = panel;
      combo = box;
   }

   public void mousePressed(MouseEvent e)
   {
      combo.hidePopup();
      // Setting the same item again still goes through JComboBox.setSelectedItem, which fires the
      // combo's action event even when the selection does not change.
      combo.setSelectedItem(combo.getSelectedItem());
   }

   final SymbolPanel owner;
   final JComboBox combo;
}
