/*
 * Export-button handler that calls export on the panel held by its PanelOwner.
 */
package ixnenia.datasets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener implements ActionListener {
   final PanelOwner owner;

   ExportListener(PanelOwner parent) {
      this.owner = parent;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.panel.export();
   }
}
