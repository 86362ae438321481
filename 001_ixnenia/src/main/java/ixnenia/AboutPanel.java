/*
 * Builds a one-column JGoodies form with a large title, a version line, a description, an author
 * line, a blue link and a centred OK button. Pressing OK disposes the enclosing dialog. The static
 * initializer fills the strings table by passing each entry through s, and that table supplies
 * every piece of visible text, the font name and all four layout specs. The link's mouse listener
 * (ChartMouseAdapter) and the button's listener (PanelActionListener) are separate classes, so
 * they reach the private handlers only through the package-level static wrappers.
 */
package ixnenia;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutPanel extends JPanel {
    private JLabel titleLabel;
    private JLabel versionLabel;
    private JLabel descriptionLabel;
    private JLabel authorLabel;
    private JLabel linkLabel;
    private JPanel buttonPanel;
    private JButton okButton;
    /**
     * Filled once in the static initializer, before any instance exists. buildUi reads indexes 0
     * through 10, so the array must keep at least eleven entries.
     */
    private static final String[] strings;

    public AboutPanel() {
        buildUi();
    }

    private void openLink(MouseEvent mouseEvent) {
        try {
            // The URI opened here is the same string, strings[1], that the link label displays.
            // Parse and browse failures go to ErrorReporter instead of reaching the mouse
            // listener.
            Desktop.getDesktop().browse(new URI(strings[1]));
        } catch (URISyntaxException e) {
            ErrorReporter.reportException(e);
        } catch (IOException e) {
            ErrorReporter.reportException(e);
        }

    }

    private void showHandCursor(MouseEvent mouseEvent) {
        // Sets the cursor on the whole panel, not only on the link label, and it stays until
        // showDefaultCursor resets it.
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void showDefaultCursor(MouseEvent mouseEvent) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void closeDialog(ActionEvent e) {
        // Requires the panel to sit in a JDialog whose root pane's parent is that dialog;
        // otherwise the cast throws ClassCastException.
        JDialog dialog = (JDialog) getRootPane().getParent();
        dialog.dispose();
    }


    private void buildUi() {
        DefaultComponentFactory componentFactory = DefaultComponentFactory.getInstance();
        this.titleLabel = new JLabel();
        this.versionLabel = new JLabel(strings[9]);
        this.descriptionLabel = new JLabel();
        this.authorLabel = componentFactory.createLabel(strings[6]);
        this.linkLabel = componentFactory.createLabel(strings[1]);
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();

        CellConstraints cc = new CellConstraints();

        setBorder(Borders.DLU7_BORDER);
        // strings[4] is the column spec and strings[0] the row spec. Components go in the odd rows
        // 1 to 11, so the row spec must define at least eleven rows.
        setLayout(new FormLayout(strings[4],
        		strings[0]));

        titleLabel.setText(strings[5]);
        titleLabel.setFont(new Font(strings[2], Font.PLAIN, 24));
        add(titleLabel, cc.xywh(1, 1, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
        add(versionLabel, cc.xy(1, 3));

        descriptionLabel.setText(strings[8]);
        add(descriptionLabel, cc.xy(1, 5));
        add(authorLabel, cc.xy(1, 7));

        this.linkLabel.setForeground(Color.blue);
        // Blue is the only visual cue that this label is a link. Its mouse events go to
        // ChartMouseAdapter, which is given this panel.
        this.linkLabel.addMouseListener(new ChartMouseAdapter(this));
        add(linkLabel, cc.xy(1, 9));

        this.buttonPanel.setLayout(new FormLayout(strings[10],
        		strings[7]));
        this.okButton.setText(strings[3]);
        this.okButton.addActionListener(new PanelActionListener(this));
        this.buttonPanel.add(this.okButton, cc.xy(1, 1));
        // The button panel has its own FormLayout and sits centred horizontally in row 11 of the
        // outer form.
        add(this.buttonPanel, cc.xywh(1, 11, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

    }

    // Entry points for the separate listener classes, which cannot reach the private handlers.
    static void openLink(AboutPanel panel, MouseEvent mouseEvent) {
        panel.openLink(mouseEvent);
    }

    static void showHandCursor(AboutPanel panel, MouseEvent mouseEvent) {
        panel.showHandCursor(mouseEvent);
    }

    static void showDefaultCursor(AboutPanel panel, MouseEvent mouseEvent) {
        panel.showDefaultCursor(mouseEvent);
    }

    static void closeDialog(AboutPanel panel, ActionEvent e) {
        panel.closeDialog(e);
    }

    private static final String s(String desc) {
        char[] chars = desc.toCharArray();
        int len = chars.length;
        boolean decode = len != 1;
        // Each character at index i is XORed with one of five fixed keys chosen by i % 5, so a
        // second pass restores the input, and the result is interned. For example, index 7 gives 7
        // % 5 = 2, which picks key 19.
        for(int i = 0; !decode || len > i; decode = true) {
            char key;
            switch (i % 5) {
                case 0: key = 53; break;
                case 1: key = 109; break;
                case 2: key = 19; break;
                case 3: key = 2; break;
                default: key = 66;
            }
            chars[i++] ^= key;
        }
        return new String(chars).intern();
    }

    static {
      strings = new String[] {
      	/* 00 */ s(""),
      	/* 01 */ s(""),
      	/* 02 */ s(""),
      	/* 03 */ s(""),
      	/* 04 */ s(""),
      	/* 05 */ s(""),
      	/* 06 */ s(""),
      	/* 07 */ s(""),
      	/* 08 */ s(""),
      	/* 09 */ s(""),
      	/* 10 */ s(""),
      	} ;
   } 
}
