/*
 * Action listener that forwards every event unchanged to Main.handleAction, along with the Main
 * instance it was built with.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainActionListener implements ActionListener
{
    final Main          main;


    MainActionListener(Main main)
    {
        this.main = main;
    }

    public void actionPerformed(ActionEvent e)
    {
        Main.handleAction(main, e);
    }
}
