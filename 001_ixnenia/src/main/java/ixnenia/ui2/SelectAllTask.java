/*
 * Runnable queued by SelectAllOnFocus that, when run, selects all text of the field held by that
 * listener.
 */
package ixnenia.ui2;

import javax.swing.JFormattedTextField;

class SelectAllTask implements Runnable
{
    final SelectAllOnFocus focusHandler;

    SelectAllTask(SelectAllOnFocus focusHandler)
    {
        this.focusHandler = focusHandler;
    }

    public void run()
    {
        JFormattedTextField field = focusHandler.field;
        field.selectAll();
    }
}
