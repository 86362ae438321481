package ixnenia.datapanel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Toolbar of the script data panel: load the group's data, refresh the list of panel scripts,
 * run them.
 */
public class ActionPanel extends JPanel {
  final DatasetPanel panel;

  private final JButton addButton = new JButton("Load");
  private final JButton removeButton = new JButton("Remove");
  private final JButton refreshButton = new JButton("Refresh");
  private final JButton startButton = new JButton("Run");

  public ActionPanel(DatasetPanel panel) {
    super(new FlowLayout(FlowLayout.LEFT));
    this.panel = panel;
    addButton.addActionListener(new ToolbarAddListener(this));
    removeButton.addActionListener(new ToolbarRemoveListener(this));
    refreshButton.addActionListener(new ToolbarRefreshListener(this));
    startButton.addActionListener(new ToolbarStartListener(this));
    add(addButton);
    add(removeButton);
    add(refreshButton);
    add(startButton);
  }

  // loads the datasets of the panel's group, off the event thread
  private void addActionPerformed(ActionEvent action) {
    new Thread(new Runnable() {
      public void run() {
        panel.loadDataset();
      }
    }).start();
  }

  // nothing to remove yet: the action only passes through the event queue
  private void removeActionPerformed(ActionEvent action) {
    SwingUtilities.invokeLater(new ToolbarNoopTask(this));
  }

  // reads the panel scripts again and opens their input panels
  private void refreshActionPerformed(ActionEvent action) {
    new Thread(new ListRefreshTask(panel)).start();
  }

  // runs the panel scripts
  private void startActionPerformed(ActionEvent action) {
    DatasetPanel.buttonPressed(panel, action);
  }

  static void handleAdd(ActionPanel owner, ActionEvent action) {
    owner.addActionPerformed(action);
  }

  static void handleRemove(ActionPanel owner, ActionEvent action) {
    owner.removeActionPerformed(action);
  }

  static void handleRefresh(ActionPanel owner, ActionEvent action) {
    owner.refreshActionPerformed(action);
  }

  static void handleStart(ActionPanel owner, ActionEvent action) {
    owner.startActionPerformed(action);
  }
}
