/*
 * Runnable that runs one update check through UpdateChecker.runCheck on the thread it is given.
 */
package ixnenia;

class UpdateCheckTask implements Runnable {

    final UpdateChecker checker;

    UpdateCheckTask(final UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        UpdateChecker.runCheck(this.checker);
    }
}
