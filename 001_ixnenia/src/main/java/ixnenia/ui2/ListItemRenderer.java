/*
 * Renders entries of the auto-complete suggestion list through DefaultListCellRenderer, using the
 * owner's suggestion count, hint and title to choose a branch. With AutoCompleteField.testMode
 * off, every branch ends in the default rendering of the same value.
 */
package ixnenia.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ListItemRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;
    final AutoCompleteField owner;

    private ListItemRenderer(AutoCompleteField owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component;
        boolean bl3 = AutoCompleteField.testMode;
        // The cast requires the list to hold only String or null entries; anything else throws
        // ClassCastException.
        String text = (String)value;
        // Indexes below the suggestion count are suggestion rows; higher indexes fall through to
        // the title branch.
        if (index < AutoCompleteField.getSuggestionsOf(this.owner).size()) {
            component = this.owner;
            if (!bl3) {
                if (AutoCompleteField.getHintOf((AutoCompleteField)component) == null) {
                    component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    return component;
                }
                value = text;
                if (!bl3) {
                    component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    return component;
                }
            }
        }
        component = this.owner;
        if (!bl3) {
            if (AutoCompleteField.getTitleOf((AutoCompleteField)component) != null) {
                value = text;
            }
            component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
        return component;
    }

    ListItemRenderer(AutoCompleteField owner, ExecuteAction executeAction) {
        this(owner);
    }
}
