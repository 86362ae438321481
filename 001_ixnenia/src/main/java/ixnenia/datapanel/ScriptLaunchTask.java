/*
 * Runnable that ScriptRunner.openPanel queues on the Swing event thread; it asks the owner runner
 * to build the input dialog for the given runner and panel.
 */
package ixnenia.datapanel;

import javax.swing.JPanel;

class ScriptLaunchTask implements Runnable {
  final ScriptRunner runner;
  final JPanel panel;
  final ScriptRunner owner;

  ScriptLaunchTask(ScriptRunner owner, ScriptRunner runner, JPanel panel) {
    this.owner = owner;
    this.runner = runner;
    this.panel = panel;
  }

  @Override
  public void run() {
    ScriptRunner.launchDialog(this.owner, this.runner, this.panel);
  }
}
