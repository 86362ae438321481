package ixnenia.engine;

/**
 * Shows the group table only while the alert script runs on groups.
 */
class ExecuteOnUpdateTask implements Runnable {

    final ScriptEditPanel panel;

    ExecuteOnUpdateTask(final ScriptEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.instrumentsScroll.setVisible(panel.settings.getExecuteOn() == RuleSettings.EXECUTE_ON_DONE);
        panel.revalidate();
    }
}
