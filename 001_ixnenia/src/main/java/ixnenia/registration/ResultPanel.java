/*
 * Shows a registration result as a panel: the e-mail text as a label on top, the interfaces text
 * read-only and scrollable in the middle, and a right-aligned Close button below.
 */
package ixnenia.registration;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The registration's result: the address it was sent for and the network interfaces sent. */
class ResultPanel extends JPanel {

    ResultPanel(String email, String interfaces, JPanel form) {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        add(new JLabel(email), BorderLayout.NORTH);
        JTextArea text = new JTextArea(interfaces, 5, 40);
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
        JButton close = new JButton("Close");
        // Close takes the root pane's parent and casts it to JDialog, so this panel only works as
        // content of a JDialog; it throws a ClassCastException in any other window.
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((JDialog) getRootPane().getParent()).dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
    }
}
