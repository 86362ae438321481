/*
 * After a left click and confirmation, deletes the selected strategy's history. It deletes the
 * selected history record and each record under the selected tree node from the DAO, removes those
 * nodes from the model, saves, and clears the controller's row and strategy. Other buttons, no
 * selected strategy (with the guard at zero) or a strategy whose id is null all return early.
 */
package ixnenia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

import ixnenia.AppContext;
import ixnenia.dao.Strategy;
import ixnenia.treetable.HistoryTreeNode;

class TreeNodeRemovalMouseListener extends MouseAdapter {

	final MainController portfolioPanel;

	TreeNodeRemovalMouseListener(MainController portfolioPanel) {
		this.portfolioPanel = portfolioPanel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int f = MainController.guard;
		// Only a left-button click can trigger deletion.
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		
		
		if (f == 0){
			if (portfolioPanel.selectedStrategy == null) {
				return;
			}
		}

		if (portfolioPanel.selectedStrategy.getId() == null) {
			return;
		}

		
		
			// Shows s[0] and s[1] followed by the strategy name. Cancel returns before anything is
			// deleted.
			final Boolean proceedWithDelete = AppContext.getInstance().showOkCancelQuestion(
					s[0], s[1] + portfolioPanel.selectedStrategy.getName()
							+ ""); //$NON-NLS-1$
			
			if (f == 0){
				if (!proceedWithDelete.booleanValue()) {
					return;
				}
				MainController.getHistoryDao(portfolioPanel).delete(portfolioPanel.getSelectedHistory().getId().intValue());

				{
					// The last component of the tree's selection path is the node removed below,
					// and it must be a MutableTreeTableNode.
					final MutableTreeTableNode parent = (MutableTreeTableNode) MainController.getTreeTable(portfolioPanel).getTreeSelectionModel().getSelectionPath().getLastPathComponent();

					// Each pass fetches a fresh children() enumeration, so its first element is
					// the next child still present. Each pass must remove that child or the loop
					// never ends; with three children it runs three times and then finds none.
					while (parent.children().hasMoreElements()) {

						HistoryTreeNode child = (HistoryTreeNode) parent.children().nextElement();

						// The child's record is deleted through the DAO before its node leaves the
						// model.
						MainController.getHistoryDao(portfolioPanel).delete(child.getItem().getId().intValue());

						MainController.getHistoryModel(portfolioPanel).removeNodeFromParent(
								child);
					}
					// The parent node is removed only after all its children are gone.
					MainController.getHistoryModel(portfolioPanel).removeNodeFromParent(parent);

					// Saved once, after every delete and removal above.
					MainController.getHistoryDao(portfolioPanel).save();

					// Passing -1 clears the row selection, since the selected row has just been
					// removed.
					MainController.setSelectedRow(portfolioPanel, -1);

				}
				portfolioPanel.setSelectedStrategy((Strategy)null);
			}
		
	}
	
	/**
	 * Confirmation texts, filled once by the static block below, which sets slot 0 and then slot
	 * 1.
	 */
	private static final String[] s;
	
	static {
		String[] table = new String[2];
		String[] target = table;
		int index = 0;
		String encrypted = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encrypted.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 115;
							break;
						case 1:
							key = 35;
							break;
						case 2:
							key = 114;
							break;
						case 3:
							key = 5;
							break;
						default:
							key = 105;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int remaining = limit;
					switch (current) {
					case 0:
						target[index] = value;
						s = table;
						break outer;
					default:
						target[index] = value;
						target = table;
						index = 1;
						encrypted = "";
						next = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
