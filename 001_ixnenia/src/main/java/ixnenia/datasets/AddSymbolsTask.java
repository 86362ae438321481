/*
 * Adds each list element to the panel's table model as a symbol, firing a full data-changed event
 * after every addition; if DatasetPanel's flag is set it stops after the first one.
 */
package ixnenia.datasets;

import java.util.Iterator;
import java.util.List;

class AddSymbolsTask implements Runnable {
   final List symbols;
   final DatasetPanel owner;

   AddSymbolsTask(DatasetPanel parent, List symbols) {
      this.owner = parent;
      this.symbols = symbols;
   }

   public void run() {
      boolean flag = DatasetPanel.flag;
      Iterator iterator = this.symbols.iterator();

      while (iterator.hasNext()) {
         // Every element must be a String; any other element throws ClassCastException here.
         String symbol = (String)iterator.next();
         DatasetPanel.tableModelFor(this.owner).addSymbol(symbol);
         DatasetPanel.tableModelFor(this.owner).fireTableDataChanged();
         if (flag) {
            return;
         }
      }

   }
}
