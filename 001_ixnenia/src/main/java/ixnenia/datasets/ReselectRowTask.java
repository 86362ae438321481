/*
 * Refreshes the panel's table model while keeping the current row selection.
 */
package ixnenia.datasets;

class ReselectRowTask implements Runnable {
   final DatasetView owner;

   ReselectRowTask(DatasetView parent) {
      this.owner = parent;
   }

   public void run() {
      // The index is read before the event because a full data change makes JTable clear its
      // selection; the same index is then selected again.
      int selectedIndex = DatasetPanel.tableFor(this.owner.panel).getSelectionModel().getMinSelectionIndex();
      DatasetPanel.tableModelFor(this.owner.panel).fireTableDataChanged();
      DatasetPanel.tableFor(this.owner.panel).getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);
   }
}
