/*
 * Shows the scripts of one type from a ScriptDao in a list, lets the user delete one after a
 * yes/no prompt, and returns the one picked with OK. A caller builds the dialog and calls
 * showItems, which fills a list model and then blocks in setVisible because the dialog is modal.
 * The button listeners call back through the static handle methods into the private handlers,
 * which set the selected field and dispose the dialog, ending the block. The static skipConfirm
 * flag is shared by every instance; showItems and deleteSelected read it, and the constructor may
 * flip it when Main.testMode is set. Title and button text come from the strings table, decoded
 * once when the class is initialised.
 */
package ixnenia.dialogs;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import ixnenia.Main;
import ixnenia.dao.Script;
import ixnenia.dao.ScriptDao;

/**
 * Dialog class that displays a list of scripts.
 *
 * @see Script
 */
public class ScriptListDialog extends JDialog {

    /**
     * Result of showItems. Only acceptSelection sets it, so a cancel, a window close or a skipped
     * showItems leaves its previous value, which is null for a new dialog.
     */
    private Script selected;
    /**
     * Each dialog has its own ScriptDao; showItems loads scripts into it and deleteSelected
     * deletes through it.
     */
    private ScriptDao repository = new ScriptDao();
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JTextArea detailsArea;
    private javax.swing.JScrollPane listScroll;
    private javax.swing.JScrollPane detailsScroll;
    private javax.swing.JButton okButton;
    private javax.swing.JList itemList;
    /**
     * Shared by all dialogs. When true, showItems returns before the list is shown, and
     * deleteSelected neither prompts nor deletes.
     */
    public static boolean skipConfirm;

    public ScriptListDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        // The flag is read before initComponents runs. In test mode it is then set to the inverse
        // of that value, so each dialog built in test mode toggles it: false becomes true and true
        // becomes false.
        boolean previous = skipConfirm;
        initComponents();
        if (Main.testMode) {
            skipConfirm = !previous;
        }
    }

    /**
     * Populate a list with all objects from a {@link ScriptDao} for given script type
     *
     * @return selected object from the list or null
     */
    public Script showItems(Integer scriptType) {
        // skip is captured once, so a change to skipConfirm while the scripts load has no effect
        // on this call.
        boolean skip = skipConfirm;
        repository.loadScripts(scriptType);
        List<Script> items = repository.getScripts();
        DefaultListModel model = new DefaultListModel();
        // With skip set, the first script ends the method before the model is installed or the
        // dialog shown, and the current selected value is returned. With no scripts the loop does
        // nothing, and the dialog opens with an empty list.
        for (Script script : items) {
            model.addElement(script);
            if (skip) {
                return selected;
            }
            if (skip) {
                Main.testMode = !Main.testMode;
            }
        }
        // deleteSelected casts the list's model to DefaultListModel when it removes an entry, so
        // it relies on the model installed here.
        itemList.setModel(model);
        setModal(true);
        pack();
        setLocationRelativeTo(this.getParent());
        // Because the dialog is modal, setVisible blocks until OK, Cancel or the window close
        // disposes it, so selected is read only after the user's choice.
        setVisible(true);
        return selected;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the components, wires each button to its listener and lays them out. The
        // constructor calls this once, so the widgets exist before any showItems call.
        detailsScroll = new javax.swing.JScrollPane();
        detailsArea = new javax.swing.JTextArea();
        listScroll = new javax.swing.JScrollPane();
        itemList = new javax.swing.JList();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();

        // Closing from the title bar disposes the dialog without touching selected, the same
        // outcome as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Title and button labels are looked up in the decoded strings table by index; index 0 is
        // also the title of the delete prompt.
        setTitle(strings[3]);

        detailsArea.setColumns(20);
        detailsArea.setRows(5);
        detailsScroll.setViewportView(detailsArea);

        listScroll.setViewportView(itemList);

        okButton.setText(strings[4]);
        okButton.addActionListener(new OkListener(this));



        cancelButton.setText(strings[2]);
        cancelButton.addActionListener(new CancelListener(this));




        deleteButton.setText(strings[0]);
        deleteButton.addActionListener(new DeleteListener(this));




        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the delete button sits on the left and OK and Cancel on the right, with a
        // gap between that can stretch. The list and details areas span the full width and grow
        // with the dialog.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(deleteButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 283, Short.MAX_VALUE)
                        .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(15, 15, 15)
                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(listScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
                    .addComponent(detailsScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Linking the sizes makes the three buttons equally wide; the later vertical link makes
        // them equally tall.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelButton, deleteButton, okButton});

        // Vertically, from top to bottom: the list at 157 preferred height, the details area at
        // 187, a gap that can grow, then the button row aligned on baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(listScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 157, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(detailsScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 187, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton))
                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cancelButton, deleteButton, okButton});

        pack();
    }// </editor-fold>//GEN-END:initComponents


    private void deleteSelected(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteSelected
        // Nothing happens when no row is selected.
        Script selectedValue = (Script) itemList.getSelectedValue();
        if (selectedValue == null) {
            return;
        }
        // The script is deleted only when skipConfirm is false and the user answers Yes. Answering
        // No, closing the prompt, or skipConfirm being true leaves both the DAO and the list
        // unchanged.
        if (!skipConfirm
                && JOptionPane.YES_OPTION
                == JOptionPane.showConfirmDialog(this, strings[1],
                        strings[0], JOptionPane.YES_NO_OPTION)) {
            // The DAO delete runs first, so the list loses the entry only after deleteById returns
            // without throwing.
            repository.deleteById(selectedValue.getId());
            DefaultListModel model = (DefaultListModel) itemList.getModel();
            model.removeElement(selectedValue);
        }
    }//GEN-LAST:event_deleteSelected

    private void acceptSelection(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_acceptSelection
        // getSelectedValue yields null when nothing is selected, so OK with no selection makes
        // showItems return null.
        selected = (Script) itemList.getSelectedValue();
        dispose();
    }//GEN-LAST:event_acceptSelection

    private void closeDialog(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeDialog
        // Disposes without setting selected, so showItems returns whatever selected already held.
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Opens the dialog on the event dispatch thread; the frame passed as its parent is never
        // made visible.
        java.awt.EventQueue.invokeLater(new DialogLauncher());
    }

    /**
     * These static handle methods let the package-level listener classes reach the private
     * handlers.
     */
    static void handleOk(ScriptListDialog dialog, ActionEvent evt) {
        dialog.acceptSelection(evt);
    }

    static void handleCancel(ScriptListDialog dialog, ActionEvent evt) {
        dialog.closeDialog(evt);
    }

    static void handleDelete(ScriptListDialog dialog, ActionEvent evt) {
        dialog.deleteSelected(evt);
    }

    /**
     * Decoded once during class initialisation. initComponents and deleteSelected index into this
     * table, so it must reach at least index 4.
     */
    private static final String[] strings = decode(new String[]{
                "", // [0]
                "",
                "", // [2]
                "",
                "", // [4]
            });

    /** Reverses the XOR masking of the string constants. */
    private static String[] decode(String[] masked) {
        // Each character is XORed with key[i % 5], so the key repeats every five characters; the
        // character at index 7, for example, uses key[2]. XOR is its own inverse, so applying the
        // same key again restores the input. intern makes equal results share one instance.
        int[] key = {28, 33, 124, 21, 47};
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % key.length]);
            }
            masked[n] = new String(chars).intern();
        }
        return masked;
    }
}
