/*
 * Runnable that calls refresh on the Main instance it holds.
 */
package ixnenia;

class MainTask implements Runnable
{
    final Main          main;


    MainTask(Main main)
    {
        this.main = main;
    }

    public void run()
    {
        main.refresh();
    }
}
