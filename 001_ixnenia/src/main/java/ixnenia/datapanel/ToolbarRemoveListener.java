/*
 * Button listener that forwards each action event, together with its owning ActionPanel, to the
 * static ActionPanel.handleRemove method.
 */
package ixnenia.datapanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarRemoveListener implements ActionListener {
  final ActionPanel owner;

  ToolbarRemoveListener(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent action) {
    ActionPanel.handleRemove(this.owner, action);
  }
}
