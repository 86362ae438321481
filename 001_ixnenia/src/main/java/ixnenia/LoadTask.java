package ixnenia;

class LoadTask implements Runnable
{
    final String        value;
    final String        key;
    final Main          main;


    LoadTask(Main main, String s, String s1)
    {
        this.main = main;
        key = s;
        value = s1;
    }

    public void run()
    {
        try
        {
            Main.load(main, key, value);
        }
        catch(Throwable throwable)
        {
            ErrorReporter.reportException(throwable);
        }
    }
}
