/*
 * Cancel-button handler that forwards the click to TickerPickerPanel's static bridge, which hides
 * the enclosing dialog without recording any selection.
 */
package ixnenia.datasets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
   final TickerPickerPanel owner;

   CancelListener(TickerPickerPanel parent) {
      this.owner = parent;
   }

   public void actionPerformed(ActionEvent event) {
      TickerPickerPanel.closeDialogFor(this.owner, event);
   }
}
