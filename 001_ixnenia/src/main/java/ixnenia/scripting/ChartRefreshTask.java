/*
 * A Runnable that asks the shared AppContext to refresh one indicator's chart. ScriptIndicator
 * schedules it on the Swing event thread after execution.
 */
package ixnenia.scripting;

import ixnenia.AppContext;

/**
 * Chart refresh task
 */
class ChartRefreshTask implements Runnable {

    final ScriptIndicator indicator,owner;

    ChartRefreshTask(ScriptIndicator owner, ScriptIndicator indicator) {
        this.owner = owner;
        this.indicator = indicator;
    }

    @Override
    public void run() {
        AppContext.getInstance().refreshIndicator(indicator);
    }
}
