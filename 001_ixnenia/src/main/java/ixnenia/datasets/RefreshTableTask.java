/*
 * Runnable that fires a full data-changed event on the panel's table model when run.
 */
package ixnenia.datasets;

class RefreshTableTask implements Runnable {
   final DatasetPanel owner;

   RefreshTableTask(DatasetPanel parent) {
      this.owner = parent;
   }

   public void run() {
      DatasetPanel.tableModelFor(this.owner).fireTableDataChanged();
   }
}
