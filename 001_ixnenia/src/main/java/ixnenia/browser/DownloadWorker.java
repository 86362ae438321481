/*
 * Downloads every symbol of a group as a background task, then updates the watchlist dialog once
 * it finishes. doInBackground walks the item list, resets the start date from the group, reports
 * progress, and queues a table refresh on the event thread after each symbol. It stops early when
 * the owner's stopRequested flag is set or a download is cancelled. done then rebuilds a
 * calculated composite if the group has one, refreshes the item table, shows a completion message
 * only for a TRUE result, and restores the dialog's close behaviour. The owner's stopRequested and
 * pendingRefresh flags link the two phases.
 */
package ixnenia.browser;

import java.awt.event.WindowAdapter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import ixnenia.AppContext;
import ixnenia.BackgroundTask;
import ixnenia.ErrorReporter;
import ixnenia.dao.DatabaseConnection;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.StockDataset;
import ixnenia.exceptions.CancelActionException;
import ixnenia.feed.DataSource;
import ixnenia.model2.Refreshable;

class DownloadWorker extends BackgroundTask {

    /**
     * Raw list of StockDataset entries; the loop casts each element, so any other element type
     * fails with ClassCastException.
     */
    final List items;
                
    final GroupDataset group;
    
    /**
     * The same calendar object is passed to every download, so it is reset from the group before
     * each symbol.
     */
    final Calendar fromDate;
    
    final DataSource downloader;
    
    /**
     * Listener attached to the enclosing dialog; done removes it again.
     */
    final WindowAdapter closeListener;
    
    final WatchlistPanel owner;

	DownloadWorker(WatchlistPanel owner, List items,
			final GroupDataset group, final Calendar fromDate,
			final DataSource downloader, final WindowAdapter closeListener) {
		super();
		this.owner = owner;
		this.items = items;
		this.group = group;
		this.fromDate = fromDate;
		this.downloader = downloader;
		this.closeListener = closeListener;
	}

	@SuppressWarnings("unchecked")
	@Override
    protected Object doInBackground() {
        try {
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                final StockDataset stock = (StockDataset)iter.next();
                // Checked before each symbol, so a stop request takes effect between downloads,
                // and the FALSE result suppresses the completion message in done.
                if (owner.stopRequested)
                {
                    return Boolean.FALSE;
                }
                // In a calculated-composite group, the symbol equal to the composite name is not
                // downloaded; done builds it from the others instead.
                if (group.isCalculatedComposite() &&
                    stock.getSymbol().equals(group.getComposite())) {
                    //skip it
                }
                else
                {
	                try {
	                    fromDate.setTime(group.getDownloadFrom());
	                    AppContext.getMain().setProgress(true, true, strings[0] + stock.getSymbol());
	                    downloader.download(group.getDataprovider(),
	                    			group.getIntervalLabel(), stock, fromDate, null);
	                	// indexOf uses equals, so a missing entry gives -1 and nothing is written
	                	// back.
	                	int idx = items.indexOf(stock);
	                	if (idx != -1)
	                	{
		                	items.set(idx, stock);
	                	}
	                    // Table updates go through invokeLater so Swing components are touched
	                    // only on the event dispatch thread.
	                    SwingUtilities.invokeLater(new RefreshTableTask(this));
	                } catch (FileNotFoundException e) {
	                    // symbols without data are skipped
	                } catch (IOException e) {
	                    // Other I/O failures are printed and the loop moves on to the next symbol.
	                    e.printStackTrace();
	                } catch (CancelActionException cex) {
	                    // A cancel also sets the shared stop flag, so later checks see it, and
	                    // returning FALSE skips the success message.
	                    owner.stopRequested = true;
	                    return Boolean.FALSE;
	                }
                }
            }
            // Composite recalculation is queued only after the loop completes; an SQLException
            // from createTables is reported and the method still returns TRUE.
            SwingUtilities.invokeLater(new RecalcCompositeTask(this));
            DatabaseConnection.createTables();
        } catch (SQLException e) {
            ErrorReporter.reportException(e);
        }
        return Boolean.TRUE;
    }

    @Override
    protected void done() {
        try {
            AppContext.getMain().setBusy(false);
            if (group.isCalculatedComposite())
            {
                // For a calculated composite, the downloaded items are combined under the
                // composite symbol here, and tables are created again afterward.
                StockImporter.importStock(downloader,
                        group,
                        items,
                        group.getComposite());
                try {
                    DatabaseConnection.createTables();
                } catch (SQLException e) {
                    ErrorReporter.reportException(e);
                }
                AppContext.getMain().setProgress(false, false, null);
            }
            if ((AppContext.getMain().getSelectedGroup() != null) && 
                    (AppContext.getMain().getSelectedGroup().getId() == group.getId())) {
				AppContext.getMain().setBusy(false);
			}
            AppContext.getMain().setProgress(false, false, null);
            WatchlistPanel.getRefreshButton(owner).setEnabled(owner.selectedGroup != null);
            ((Refreshable) WatchlistPanel.getItemTable(owner).getModel()).refresh();
            // get yields the value from doInBackground; identity against Boolean.TRUE holds
            // because only the Boolean constants are returned. Anything thrown there arrives as
            // ExecutionException and its cause is reported.
            if (((get()) == Boolean.TRUE)) {
                AppContext.getMain().showInfo(strings[1], strings[2]);
            }
            WatchlistPanel.getRefreshButton(owner).setEnabled(owner.selectedGroup != null);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(WatchlistPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            ErrorReporter.reportException(ex.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            ErrorReporter.reportException(e.getCause());
        }
        
        ((JDialog)owner.getRootPane().getParent()).removeWindowListener(closeListener);
        ((JDialog)owner.getRootPane().getParent()).setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // If a refresh was requested during the download, the dialog is closed now; either way its
        // close button now disposes it.
        if (owner.pendingRefresh) {
        	((JDialog)owner.getRootPane().getParent()).dispose();
        }
        // The stop button and the downloading state are reset last, after the dialog handling.
        WatchlistPanel.getStopButton(owner).setEnabled(false);
        AppContext.getMain().setDownloading(false);
    }

    private static final String[] strings;

    // XOR-decodes the string table
    static {
        String[] encoded = new String[] {
            "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int offset;
                switch (i % 5) {
                    case 0 :
                        offset = 66;
                        break;
                    case 1 :
                        offset = 15;
                        break;
                    case 2 :
                        offset = 114;
                        break;
                    case 3 :
                        offset = 115;
                        break;
                    default :
                        offset = 84;
                        break;
                }
                chars[i] ^= offset;
            }
            strings[index] = new String(chars).intern();
        }
    }
}
