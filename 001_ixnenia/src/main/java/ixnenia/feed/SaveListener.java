/*
 * Forwards each action event, with the owning panel, to ProxyPanel.dispatchSave; keeps no state
 * beyond that panel.
 */
package ixnenia.feed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {
   final ProxyPanel owner;

   SaveListener(ProxyPanel parent) {
      this.owner = parent;
   }

   public void actionPerformed(ActionEvent event) {
      ProxyPanel.dispatchSave(this.owner, event);
   }
}
