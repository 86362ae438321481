/*
 * Action listener that passes each event, with the ProxyPanel it was built for, to
 * ProxyPanel.dispatchAuthFields.
 */
package ixnenia.feed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuthToggleListener implements ActionListener {
   final ProxyPanel owner;

   AuthToggleListener(ProxyPanel parent) {
      this.owner = parent;
   }

   public void actionPerformed(ActionEvent event) {
      ProxyPanel.dispatchAuthFields(this.owner, event);
   }
}
