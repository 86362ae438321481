/*
 * Starts a new thread running ExitConfirmTask for each action, so the confirmation does not run on
 * the thread that delivered the event.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {

    ExitListener(ChartPanel2 owner) {
        this.chart = owner;
    }

    public void actionPerformed(ActionEvent e) {
        new Thread(new ExitConfirmTask(this)).start();
    }

    final ChartPanel2 chart;
}
