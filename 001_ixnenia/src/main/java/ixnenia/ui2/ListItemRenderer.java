package ixnenia.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ListItemRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;
    final AutoCompleteField owner;

    private ListItemRenderer(AutoCompleteField autoCompleteField) {
        this.owner = autoCompleteField;
    }

    @Override
    public Component getListCellRendererComponent(JList jList, Object object, int n, boolean bl, boolean bl2) {
        Component component;
        boolean bl3 = AutoCompleteField.testMode;
        String string = (String)object;
        if (n < AutoCompleteField.getSuggestionsOf(this.owner).size()) {
            component = this.owner;
            if (!bl3) {
                if (AutoCompleteField.getHintOf((AutoCompleteField)component) == null) {
                    component = super.getListCellRendererComponent(jList, object, n, bl, bl2);
                    return component;
                }
                object = string;
                if (!bl3) {
                    component = super.getListCellRendererComponent(jList, object, n, bl, bl2);
                    return component;
                }
            }
        }
        component = this.owner;
        if (!bl3) {
            if (AutoCompleteField.getTitleOf((AutoCompleteField)component) != null) {
                object = string;
            }
            component = super.getListCellRendererComponent(jList, object, n, bl, bl2);
        }
        return component;
    }

    ListItemRenderer(AutoCompleteField autoCompleteField, ExecuteAction executeAction) {
        this(autoCompleteField);
    }
}
