/*
 * Makes an editable combo box complete what is typed. This document becomes the editor's document,
 * so every keystroke passes through insertString. It finds the first model item whose text starts
 * with the typed text, ignoring case, selects that item in the model, fills in the rest of its
 * text and selects the filled-in tail. While the model's selection is being set, the selecting
 * flag makes the document drop the edits the combo box sends back, so the lookup is not entered
 * again.
 */
package ixnenia.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import ixnenia.AppContext;

/**
 * Completes what is typed into an editable combo box (a symbol field) with the first matching
 * item and selects that item.
 */
public class SymbolPanel extends PlainDocument {

    private final JComboBox comboBox;
    ComboBoxModel model;
    private JTextComponent editor;
    /**
     * True only inside setSelectedItem; remove and insertString do nothing while it is set.
     */
    boolean selecting;
    boolean hidePopupOnFocusLoss = true;

    public SymbolPanel(JComboBox comboBox) {
        this.comboBox = comboBox;
        model = comboBox.getModel();
        comboBox.addActionListener(new ActionHandler(this));
        comboBox.addPropertyChangeListener(new ComboPropertyListener(this));
        // The UI's first accessible child is taken as the popup; if it is not a ComboPopup, its
        // list gets no mouse handler.
        Object popup = comboBox.getUI().getAccessibleChild(comboBox, 0);
        if (popup instanceof ComboPopup) {
            JList list = ((ComboPopup) popup).getList();
            list.addMouseListener(new ListSelectHandler(this, comboBox, list));
        }
        configureEditor(comboBox.getEditor());
        Object selected = comboBox.getSelectedItem();
        if (selected != null) {
            setText(selected.toString());
        }
        // Caret at the end and selection back to offset 0, so the whole initial text starts out
        // selected.
        highlightText(0);
    }

    /** Makes the combo box complete what is typed. */
    public static void enable(JComboBox comboBox) {
        comboBox.setEditable(true);
        new SymbolPanel(comboBox);
    }

    void configureEditor(ComboBoxEditor newEditor) {
        // Without a text editor component, editor stays null and highlightText does nothing.
        if (newEditor == null || !(newEditor.getEditorComponent() instanceof JTextComponent)) {
            return;
        }
        editor = (JTextComponent) newEditor.getEditorComponent();
        editor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (comboBox.isDisplayable() && e.getKeyCode() != KeyEvent.VK_ENTER) {
                    comboBox.setPopupVisible(true);
                }
            }
        });
        editor.addFocusListener(new ComboFocusHandler(this, comboBox));
        editor.addMouseListener(new ComboPressHandler(this, comboBox));
        // From here on, all typing in the editor goes through this class's remove and
        // insertString.
        editor.setDocument(this);
    }

    public void remove(int offs, int len) throws BadLocationException {
        if (selecting) {
            return;
        }
        super.remove(offs, len);
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (selecting) {
            return;
        }
        super.insertString(offs, str, a);
        Object item = lookupItem(getText(0, getLength()));
        if (item == null) {
            return;
        }
        setSelectedItem(item);
        // Example: with items AAPL and AMZN, typing a at offset 0 gives a, which matches AAPL. The
        // text becomes AAPL and highlightText(1) selects APL, so the next typed letter replaces
        // the suggested tail.
        setText(item.toString());
        highlightText(offs + str.length());
    }

    private void setText(String text) {
        try {
            // Calls the superclass directly so the selecting guard cannot block the replacement.
            super.remove(0, getLength());
            super.insertString(0, text, null);
        } catch (BadLocationException e) {
            throw new RuntimeException(e);
        }
    }

    void highlightText(int start) {
        if (editor == null) {
            return;
        }
        editor.setCaretPosition(getLength());
        editor.moveCaretPosition(Math.min(start, getLength()));
    }

    private void setSelectedItem(Object item) {
        selecting = true;
        model.setSelectedItem(item);
        selecting = false;
    }

    private Object lookupItem(String pattern) {
        // Case-insensitive prefix test in model order: the first match wins, null items are
        // skipped, and an empty pattern matches the first non-null item.
        String prefix = pattern.toUpperCase();
        for (int i = 0; i < model.getSize(); i++) {
            Object item = model.getElementAt(i);
            if (item != null && item.toString().toUpperCase().startsWith(prefix)) {
                return item;
            }
        }
        return null;
    }

    /** A window with a symbol field of the current data source's symbols. */
    static void start() {
        // Without a data source the box starts with no items.
        JComboBox box = new JComboBox(AppContext.getDataSource() == null ? new Object[0]
            : AppContext.getDataSource().getSymbols().toArray());
        enable(box);
        JFrame frame = new JFrame(SymbolPanel.class.getSimpleName());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(box);
        frame.pack();
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new StartupTask());
    }
}
