/*
 * Builds and shows a modal dialog for a script runner's input plug-ins, laid out as label and
 * component pairs. OK commits every plug-in, closes the dialog and then runs the script. Cancel
 * reverts every plug-in and closes the dialog without running the script. Because the dialog is
 * modal, createComponent returns only after the dialog has been closed.
 */
package ixnenia.inputcomponents;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixnenia.datapanel.ScriptRunner;
import ixnenia.plugin.InputPlugin;

/**
 * Dialog with a script's inputs: a label and a component for each input plug-in. OK commits the
 * inputs and runs the script; Cancel puts the inputs back.
 */
public class DialogBuilder {

    public void createComponent(final ScriptRunner runner, JPanel dataPanel) {
        // With a null panel the dialog has no owner, and setLocationRelativeTo(null) centres it on
        // the screen.
        Window owner = dataPanel == null ? null : SwingUtilities.getWindowAncestor(dataPanel);
        final JDialog dialog = new JDialog(owner, runner.getScriptName());
        dialog.setModal(true);

        // Zero rows lets the grid grow by one row for each plug-in, and two columns keep each
        // label beside its component.
        JPanel inputs = new JPanel(new GridLayout(0, 2, 6, 4));
        inputs.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        for (InputPlugin plugin : runner.getPlugins()) {
            inputs.add(new JLabel(plugin.getLabel()));
            inputs.add(plugin.getComponent());
        }

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Commit runs before run, so the script sees the values just entered.
                for (InputPlugin plugin : runner.getPlugins()) {
                    plugin.commit();
                }
                dialog.dispose();
                runner.run(null);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (InputPlugin plugin : runner.getPlugins()) {
                    plugin.cancel();
                }
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        dialog.getContentPane().add(inputs, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        // Packs first, so the size is known when the dialog is placed over its owner.
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
