/*
 * Import-button handler that calls importData on the panel held by its PanelOwner, passing nothing
 * from the event.
 */
package ixnenia.datasets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportListener implements ActionListener {
   final PanelOwner owner;

   ImportListener(PanelOwner parent) {
      this.owner = parent;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.panel.importData();
   }
}
