/*
 * Runnable that asks Main for an OK/Cancel confirmation with the stored title, text and parent
 * component, and stores the boolean answer back on Main as a boxed result. Any throwable goes to
 * ErrorReporter instead of escaping run.
 */
package ixnenia;

import java.awt.Component;

class AsyncCheckTask implements Runnable
{
    final String        text;
    final String        title;
    final Component     parent;
    final Main          main;


    AsyncCheckTask(Main main, String title, String text, Component parent)
    {
        this.main = main;
        this.title = title;
        this.text = text;
        this.parent = parent;
    }

    public void run()
    {
        try
        {
            Main.setResult(main, Boolean.valueOf(Main.confirmOkCancel(main, title, text, parent)));
        }
        catch(Throwable throwable)
        {
            ErrorReporter.reportException(throwable);
        }
    }
}
