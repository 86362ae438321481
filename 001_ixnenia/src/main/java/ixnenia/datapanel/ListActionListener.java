/*
 * Button listener that forwards each action event, together with its owning DatasetPanel, to the
 * static DatasetPanel.buttonPressed method.
 */
package ixnenia.datapanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListActionListener implements ActionListener {
  final DatasetPanel owner;

  ListActionListener(DatasetPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent action) {
    DatasetPanel.buttonPressed(this.owner, action);
  }
}
