/*
 * Acts on a settled trade-table selection when the selected row index is new and the tracker has
 * chart data. It records the index, reads the row's dataset from column -1 and its dates from
 * columns 1 and 3, and starts a DatasetLoader thread.
 */
package ixnenia.performance;

import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

import ixnenia.ErrorReporter;
import ixnenia.core.Dataset;

	class SelectionListener implements ListSelectionListener {

		final PerformanceTracker owner;

		final JXTable table;

		SelectionListener(PerformanceTracker owner, JXTable table) {
			this.owner = owner;
			this.table = table;
		}

		public void valueChanged(ListSelectionEvent e) {
			try {
				// This skips intermediate events while the selection is still changing.
				if (e.getValueIsAdjusting()) {
					return;
				}
				if (table.getSelectedRow() == -1) {
					return;
				}
				int selected = table.getSelectedRow();
				if (selected == PerformanceTracker.selectedRowOf(owner)) {
					return;
				}
				if (PerformanceTracker.chartDataOf(owner) == null) {
					return;
				}
				int row = table.getSelectedRow();
				// Recorded before the thread starts, so later events for the same row stop at the
				// equality check.
				PerformanceTracker.setSelectedRowOf(owner, row);
				Dataset dataset = (Dataset) table.getValueAt(row, -1);
				Date from = (Date) table.getValueAt(row, 1);
				Date to = (Date) table.getValueAt(row, 3);
				new Thread(new DatasetLoader(this, dataset, from, to)).start();
			} catch (Throwable e1) {
				ErrorReporter.reportException(e1);
			}
		}
	}
