/*
 * OK-button handler that forwards the click to TickerPickerPanel's static bridge, which records
 * the list selection and then hides the dialog.
 */
package ixnenia.datasets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
   final TickerPickerPanel owner;

   OkListener(TickerPickerPanel parent) {
      this.owner = parent;
   }

   public void actionPerformed(ActionEvent event) {
      TickerPickerPanel.confirmSelectionFor(this.owner, event);
   }
}
