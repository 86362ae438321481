/*
 * Loads datasets in the background for a script panel, then screens every stock in the loaded
 * dataset's list and logs progress to the panel's console. doInBackground calls loadDatasets, then
 * blocks until SetStatusTextTask has set the busy label text, then clears the console and screens
 * each stock in order. A script failure switches the panel to its first script tab and may show an
 * error. Any other throwable goes to the error reporter. done hides the busy indicator and enables
 * the range inputs.
 */
package ixnenia.datasets2;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.antlr.runtime.RecognitionException;

import ixnenia.core.Dataset;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.BackgroundTask;

class LoadDatasetsWorker extends BackgroundTask {

    /**
     * Index 0 goes to showError along with the exception message, and index 1 is printed before
     * each stock symbol.
     */
    private static final String[] strings;
    final ScriptPanel owner;

    LoadDatasetsWorker(final ScriptPanel owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() {
        try {
            owner.loadDatasets();

            try {
                // invokeAndWait blocks this background thread until the status text is set. An
                // interruption or a failure inside the task is only logged, and screening still
                // goes ahead.
                SwingUtilities.invokeAndWait(
                        new SetStatusTextTask(this));
            } catch (final InterruptedException ex) {
                Logger.getLogger(ScriptPanel.class.getName()).
                        log(Level.SEVERE, null, ex);
            } catch (final InvocationTargetException ex) {
                Logger.getLogger(ScriptPanel.class.getName()).
                        log(Level.SEVERE, null, ex);
            }

            // Screening is skipped when the panel has no dataset. Otherwise the console is cleared
            // once, before the first stock is printed.
            if (ScriptPanel.getDataset(owner) != null) {
                ScriptPanel.
                        getPluginRegistry(owner).
                        getConsole().clear();
                // The raw iterator is cast on each step, so any element that is not a Dataset
                // throws ClassCastException. The outer Throwable handler catches it, which ends
                // the loop.
                for (Iterator iterator =
                        ScriptPanel.getDataset(
                        owner).
                        getStockList().iterator(); iterator
                        .hasNext();) {
                    final Dataset stock =
                            (Dataset) iterator
                            .next();

                    try {
                        // The output flag is checked again for each stock, so a change made during
                        // the loop applies from the next symbol on.
                        if (ScriptPanel.getPluginRegistry(
                                owner).
                                getConsole().isOutputEnabled()) {
                            ScriptPanel.
                                    getPluginRegistry(
                                    owner).
                                    getConsole().
                                    print(strings[1]
                                    + stock.
                                    getSymbol(),
                                    Color.BLUE);
                        }
                        ScriptPanel.
                                screenDatasetFor(
                                owner,
                                stock);
                    } catch (final RecognitionException ex) {
                        Logger.getLogger(ScriptPanel.class.
                                getName()).
                                log(Level.SEVERE,
                                        null,
                                        ex);
                    }
                }
            }
        } catch (final ScriptExecutionException see) {
            // The first script tab is always selected, but the error appears only when the
            // exception has a message; a null message gives just the tab switch.
            ScriptPanel.getScriptTabs(owner)
                    .setSelectedIndex(0);
            if (see.getMessage() != null) {
                AppContext.getInstance().showError(
                        strings[0], see.getMessage());
            }
        } catch (final Throwable t) {
            ErrorReporter.reportException(t);
        }
        return null;
    }

    @Override
    protected void done() {
        // Clears the busy text, stops and hides the indicator, then enables the range buttons, day
        // count, date pickers, option box and range label.
        ScriptPanel.getBusyLabel(owner).setText(null);
        ScriptPanel.getBusyLabel(owner).setBusy(
                false);
        ScriptPanel.getBusyLabel(owner).setVisible(
                false);
        ScriptPanel.getFixedRangeButton(owner).setEnabled(
                true);
        ScriptPanel.getRelativeRangeButton(
                owner).setEnabled(
                true);
        ScriptPanel.getNumberOfDaysField(
                owner).setEnabled(
                true);
        ScriptPanel.getRangeFromPicker(owner).
                setEnabled(true);
        ScriptPanel.getRangeToPicker(owner).
                setEnabled(true);
        ScriptPanel.getOptionCheckBox(
                owner).setEnabled(
                true);
        ScriptPanel.getRangeLabel(owner).
                setEnabled(true);
    }

    // Unmasks a stored text with a repeating five-value XOR key.
    private static String decode(final String text) {
        // The key depends only on index % 5, so index 7 uses the same key as index 2. Applying the
        // same XOR twice gives back the input.
        final char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Both entries are built once at class load, before any worker can read them.
        strings = new String[] {decode(""), decode("")};
    }
}
