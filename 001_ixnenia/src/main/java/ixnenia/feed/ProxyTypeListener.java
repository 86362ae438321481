package ixnenia.feed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProxyTypeListener implements PropertyChangeListener {
   final ProxyPanel owner;

   ProxyTypeListener(ProxyPanel parent) {
      this.owner = parent;
   }

   // the selected proxy option changed: host, port and type are editable only for the manual option
   public void propertyChange(PropertyChangeEvent event) {
      ProxyPanel.dispatchManualFields(this.owner, null);
   }
}
