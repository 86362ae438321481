/*
 * Runnable that calls refresh on its owning DatasetPanel each time it runs.
 */
package ixnenia.datapanel;

class ListRefreshTask implements Runnable {
  final DatasetPanel owner;

  ListRefreshTask(DatasetPanel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    this.owner.refresh();
  }
}
