package ixnenia.engine;

import ixnenia.dao.Script;

/**
 * Runs after another alert script was selected: sets the controls for it.
 */
class ReloadSelectedScriptTask implements Runnable {

    final ScriptEditPanel panel;
    final Script script;

    ReloadSelectedScriptTask(final ScriptEditPanel panel, final Script script) {
        this.panel = panel;
        this.script = script;
    }

    @Override
    public void run() {
        panel.toggleButtons();
    }
}
