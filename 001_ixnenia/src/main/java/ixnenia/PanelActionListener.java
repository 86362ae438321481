/*
 * Closes the About panel's dialog when its action fires, passing the event along.
 */
package ixnenia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {

    final AboutPanel panel;

    PanelActionListener(final AboutPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        AboutPanel.closeDialog(this.panel, ae);
    }
}
