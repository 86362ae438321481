/*
 * Runnable that adds one position to the simulator's open-positions list on whichever thread runs
 * it.
 */
package ixnenia.model;

class AddPositionTask implements Runnable {
  final TradeSimulator holder;
  final Position2 position;

  AddPositionTask(TradeSimulator holder, Position2 position) {
    this.holder = holder;
    this.position = position;
  }

  @Override
  public void run() {
    this.holder.getOpenPositions().add(this.position);
  }
}
