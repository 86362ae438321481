package ixnenia;

import java.awt.Component;

class AsyncCheckTask implements Runnable
{
    final String        value;
    final String        key;
    final Component     component;
    final Main          main;


    AsyncCheckTask(Main main, String s, String s1, Component component1)
    {
        this.main = main;
        key = s;
        value = s1;
        component = component1;
    }

    public void run()
    {
        try
        {
            Main.setResult(main, (Object) Boolean.valueOf(Main.check(main, key, value, component)));
        }
        catch(Throwable throwable)
        {
            ErrorReporter.reportException(throwable);
        }
    }
}
