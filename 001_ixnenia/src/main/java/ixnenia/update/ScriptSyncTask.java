package ixnenia.update;

import java.util.List;

import ixnenia.dao.Script;

/**
 * Compares the server's scripts with the local ones on the event thread and shows the changes.
 */
class ScriptSyncTask implements Runnable {

    final ScriptUpdateDialog dialog;
    final Integer version;
    final List<Script> scripts;

    ScriptSyncTask(ScriptUpdateDialog dialog, Integer version, List<Script> scripts) {
        this.dialog = dialog;
        this.version = version;
        this.scripts = scripts;
    }

    @Override
    public void run() {
        ScriptUpdateDialog.startSync(dialog, version, scripts);
    }
}
