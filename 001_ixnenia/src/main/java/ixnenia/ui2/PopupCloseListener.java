/*
 * Closes the table popup on any click in its table and sets the table's hovered cell back to -1,
 * -1, so no cell stays marked as hovered after the popup closes.
 */
package ixnenia.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupCloseListener extends MouseAdapter {
    final TablePopupComboBox comboBox;

    PopupCloseListener(TablePopupComboBox tablePopupComboBox) {
        this.comboBox = tablePopupComboBox;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        this.comboBox.hidePopup();
        TablePopupComboBox.tableOf(this.comboBox).hoveredCell.column = -1;
        TablePopupComboBox.tableOf(this.comboBox).hoveredCell.row = -1;
    }
}
