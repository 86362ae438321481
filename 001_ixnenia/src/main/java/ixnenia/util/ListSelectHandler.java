/*
 * Mouse listener for a combo box's popup list. A press hides the popup, then copies the list's
 * selected value into the combo box as its selected item.
 */
package ixnenia.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JList;

class ListSelectHandler extends MouseAdapter
{
   ListSelectHandler(SymbolPanel panel, JComboBox box, JList popupList)
   {
      owner = panel;
      combo = box;
      list = popupList;
   }

   public void mousePressed(MouseEvent e)
   {
      combo.hidePopup();
      combo.setSelectedItem(list.getSelectedValue());
   }

   final SymbolPanel owner;
   final JComboBox combo;
   final JList list;
}
