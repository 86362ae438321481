/*
 * Runnable that has Main show an information message with the stored title and text. It catches
 * any throwable and passes it to ErrorReporter, so nothing propagates out of run.
 */
package ixnenia;

class LoadTask implements Runnable
{
    final String        text;
    final String        title;
    final Main          main;


    LoadTask(Main main, String title, String text)
    {
        this.main = main;
        this.title = title;
        this.text = text;
    }

    public void run()
    {
        try
        {
            Main.showInfoMessage(main, title, text);
        }
        catch(Throwable throwable)
        {
            ErrorReporter.reportException(throwable);
        }
    }
}
