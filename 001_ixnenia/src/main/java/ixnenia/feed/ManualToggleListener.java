/*
 * Forwards each action event, with the owning panel, to ProxyPanel.dispatchManualFields; keeps no
 * state beyond that panel.
 */
package ixnenia.feed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManualToggleListener implements ActionListener {
   final ProxyPanel owner;

   ManualToggleListener(ProxyPanel parent) {
      this.owner = parent;
   }

   public void actionPerformed(ActionEvent event) {
      ProxyPanel.dispatchManualFields(this.owner, event);
   }
}
