/*
 * Button listener that forwards each action event, together with its owning ActionPanel, to the
 * static ActionPanel.handleStart method.
 */
package ixnenia.datapanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarStartListener implements ActionListener {
  final ActionPanel owner;

  ToolbarStartListener(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent action) {
    ActionPanel.handleStart(this.owner, action);
  }
}
