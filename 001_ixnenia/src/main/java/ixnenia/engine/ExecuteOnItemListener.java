/*
 * Item listener that passes each item state change to ScriptEditPanel.onExecuteOnChanged on the
 * panel it was built with.
 */
package ixnenia.engine;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ExecuteOnItemListener implements ItemListener {

    final ScriptEditPanel panel;

    ExecuteOnItemListener(final ScriptEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        panel.onExecuteOnChanged(e);
    }
}
