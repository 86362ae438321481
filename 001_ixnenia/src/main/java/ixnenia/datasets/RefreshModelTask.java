/*
 * Runnable that tells the panel's table model its whole data set changed.
 */
package ixnenia.datasets;

class RefreshModelTask implements Runnable {
   final DatasetPanel owner;

   RefreshModelTask(DatasetPanel parent) {
      this.owner = parent;
   }

   public void run() {
      DatasetPanel.tableModelFor(this.owner).fireTableDataChanged();
   }
}
