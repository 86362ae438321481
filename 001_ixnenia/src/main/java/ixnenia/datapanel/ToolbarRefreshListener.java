/*
 * Button listener that forwards each action event, together with its owning ActionPanel, to the
 * static ActionPanel.handleRefresh method.
 */
package ixnenia.datapanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarRefreshListener implements ActionListener {
  final ActionPanel owner;

  ToolbarRefreshListener(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent action) {
    ActionPanel.handleRefresh(this.owner, action);
  }
}
