/*
 * Reloads the owning panel's result table from its result map. It chooses how Date cells are shown
 * from the current group's interval, then installs the shared renderers.
 */
package ixnenia.datasets2;

import java.util.Date;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.FormatStringValue;

import ixnenia.ErrorReporter;
import ixnenia.ui2.TableRenderers;

class RefreshTableTask implements Runnable {

    final ScriptPanel owner;

    RefreshTableTask(ScriptPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            ScriptPanel.getResultTable(owner).setModel(
                    ScriptPanel.getResultMap(owner));

            // An interval of 86400 or more uses the date format. For example, 3600 falls through
            // to the date-time format.
            if (ScriptPanel.getCurrentGroup(owner).
                    getInterval().intValue() >= 86400) {
                ScriptPanel.getResultTable(owner).
                        setDefaultRenderer(Date.class,
                          new DefaultTableRenderer(new FormatStringValue(
                        ScriptPanel.getDateFormat(owner))));
            } else {
                ScriptPanel.getResultTable(owner).
                        setDefaultRenderer(Date.class,
                          new DefaultTableRenderer(new FormatStringValue(
                        ScriptPanel.getDateTimeFormat(owner))));
            }
            // The shared renderers are installed after the Date renderer is chosen. Any throwable
            // is reported rather than rethrown.
            TableRenderers.installRenderers(
                    ScriptPanel.getResultTable(owner));
        } catch (final Throwable t) {
            ErrorReporter.reportException(t);
        }
    }
}
