/*
 * Action listener that passes each event, with its owning ProxyPanel, to
 * ProxyPanel.dispatchCancel.
 */
package ixnenia.feed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
   final ProxyPanel owner;

   CancelListener(ProxyPanel parent) {
      this.owner = parent;
   }

   public void actionPerformed(ActionEvent event) {
      ProxyPanel.dispatchCancel(this.owner, event);
   }
}
