/*
 * Button listener that forwards each action event, together with its owning ActionPanel, to the
 * static ActionPanel.handleAdd method.
 */
package ixnenia.datapanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarAddListener implements ActionListener {
  final ActionPanel owner;

  ToolbarAddListener(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent action) {
    ActionPanel.handleAdd(this.owner, action);
  }
}
