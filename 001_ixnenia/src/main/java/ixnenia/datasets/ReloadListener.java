/*
 * Reload-button handler that calls reload on the panel held by its PanelOwner.
 */
package ixnenia.datasets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {
   final PanelOwner owner;

   ReloadListener(PanelOwner parent) {
      this.owner = parent;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.panel.reload();
   }
}
