package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class PanelOwner implements ActionListener {

    final WatchlistPanel panel;

    PanelOwner(WatchlistPanel panel) {
        this.panel = panel;
    }

    // another data source was chosen in the source combo
    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new SourceSwitchTask(this));
    }
}
