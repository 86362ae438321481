/*
 * Runnable whose run does nothing; it only keeps its owning ActionPanel.
 */
package ixnenia.datapanel;

class ToolbarNoopTask implements Runnable {
  final ActionPanel owner;

  ToolbarNoopTask(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
  }
}
