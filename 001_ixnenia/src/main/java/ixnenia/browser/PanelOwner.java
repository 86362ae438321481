package ixnenia.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.SwingUtilities;

class PanelOwner implements ActionListener {

    final WatchlistPanel panel;

    /** The source chosen last; the combo also fires when the panel shows the current source again. */
    private Object selected;

    PanelOwner(WatchlistPanel panel) {
        this.panel = panel;
        this.selected = WatchlistPanel.getSourceCombo(panel).getSelectedItem();
    }

    // another data source was chosen in the source combo
    @Override
    public void actionPerformed(ActionEvent e) {
        Object item = WatchlistPanel.getSourceCombo(panel).getSelectedItem();
        if (Objects.equals(item, selected)) {
            return;
        }
        selected = item;
        SwingUtilities.invokeLater(new SourceSwitchTask(this));
    }
}
