/*
 * List selection listener that passes every selection event, including those still adjusting, to
 * ScriptEditPanel.onInstrumentSelectionChanged on its panel.
 */
package ixnenia.engine;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class InstrumentSelectionListener implements ListSelectionListener {

    final ScriptEditPanel panel;

    InstrumentSelectionListener(final ScriptEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        panel.onInstrumentSelectionChanged(e);
    }
}
