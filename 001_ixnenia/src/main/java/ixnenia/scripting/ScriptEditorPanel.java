/*
 * Builds the Swing editor for scripts of Script.TYPE_ONE: a syntax text area, a table of stored
 * scripts and a row of three buttons. The inherited ScriptEditPanel receives these components
 * through init, so initComponents must run before init. Each button has a small listener class
 * that calls one of the static *Action methods here, and each of those calls a private handler on
 * the panel. Saving goes through the superclass and then asks AppContext to refresh its scripts.
 */
package ixnenia.scripting;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.jdesktop.swingx.JXTable;

import ixnenia.AppContext;
import ixnenia.Main;
import ixnenia.dao.Script;
import ixnenia.dao.ScriptDao;
import ixnenia.script.ScriptEvaluator;
import ixnenia.syntax.ScriptEditPanel;

/**
 * A script Edit panel
 * @see ScriptEditPanel
 */
public class ScriptEditorPanel extends ScriptEditPanel {

    /**
     * Default constructor
     */
    public ScriptEditorPanel() {
        super();
        // Reads the shared ScriptIndicator.debug flag once; when it is set, the constructor flips
        // Main.toggleState at the end.
        boolean print = (ScriptIndicator.debug);
        initComponents();
        // initComponents must run first because init receives the editor, table and save button
        // that it creates.
        init(Script.TYPE_ONE, editor, scriptTable,saveButton,null,new ScriptEvaluator(null));
        // A new, unsaved script of type one becomes current, and the save button starts disabled
        // until toggleButtons enables it again.
        currentScript = new Script();
        currentScript.setType(Script.TYPE_ONE);
        saveButton.setEnabled(false);
        reloadScripts();
        if(print) Main.toggleState = !Main.toggleState;
    }

    @Override
    protected void toggleButtons() {

        boolean print = (ScriptIndicator.debug);

        // Save is enabled whenever a current script exists, and New only when that script is
        // persistent. In debug mode the persistence check runs without the null test.
        saveButton.setEnabled(currentScript != null);
        newButton.setEnabled(
                print ? currentScript.isPersistent() : (currentScript != null && currentScript.isPersistent())
        );

        // While Main.toggleState is set, each call inverts ScriptIndicator.debug, which changes
        // the branch taken on the next call.
        if(Main.toggleState) {
            ScriptIndicator.debug = !print;
        }
    }

    @Override
    protected void showScript() {
        
    }

    @Override
    protected Integer getScriptType() {
        // Fixes this panel to Script.TYPE_ONE, the same type given to init and to new scripts.
        return Script.TYPE_ONE;
    }

    @Override
    protected void afterScriptDelete() {
        
    }

    @Override
    protected void toggleSaveButton() {
        
    }

    /**
     * Clear script from component..
     * @param event
     */
    private void clearScript(ActionEvent event) {
        // Replaces the current script with an empty one and clears the editor text and the table
        // selection. toggleButtons then enables Save because the new script is non-null, and sets
        // New from its persistence.
        currentScript = new Script();
        editor.setText(null);
        newButton.setEnabled(false);
        scriptTable.clearSelection();
        toggleButtons();
    }

    /**
     * Save script
     * @param script script to save
     * 
     */
    @Override
    protected void save(Script script) {
        // After the superclass stores the script, AppContext is asked to refresh its script list.
        super.save(script);
        AppContext.getInstance().refreshScripts();

    }

    /**
     * Init components
     */
    private void initComponents() {
        DefaultComponentFactory factory = DefaultComponentFactory.getInstance();

        // labels holds nine strings. Indexes 0 and 2 are separator titles, 8 and 6 are the outer
        // column and row specs, 1 and 4 are the button row specs, and 5, 7 and 3 are the texts of
        // the three buttons.
        headerSeparator = factory.createSeparator(labels[0]);
        editorScroll = new RTextScrollPane();
        editor = new RSyntaxTextArea();
        footerSeparator = factory.createSeparator(labels[2]);
        tableScroll = new JScrollPane();
        scriptTable = new JXTable();
        buttonPanel = new JPanel();
        newButton = new JButton();
        saveButton = new JButton();
        saveAsNewButton = new JButton();

        CellConstraints cc = new CellConstraints();

        this.setBorder(Borders.DLU7_BORDER);
        this.setPreferredSize(new Dimension(800, 800));
        // The outer FormLayout places each component in column 1, at the odd rows 1 through 9.
        this.setLayout(new FormLayout(labels[8], labels[6]));
        this.add(headerSeparator, cc.xy(1, 1));

        //======== editorScroll ========

        //---- editor ----
        editor.setColumns(20);
        editor.setRows(5);
        editorScroll.setViewportView(editor);

        this.add(editorScroll, cc.xy(1, 3));
        this.add(footerSeparator, cc.xy(1, 5));

        //---- scriptTable ----
        scriptTable.setPreferredScrollableViewportSize(new Dimension(0, 100));
        // The viewport asks for a width of 0 and a height of 100 pixels, so the table's height
        // request stays small while the layout sets its width.
        tableScroll.setViewportView(scriptTable);

        this.add(tableScroll, cc.xy(1, 7));

        //======== buttonPanel ========
        buttonPanel.setLayout(new FormLayout(labels[1], labels[4]));

        //---- newButton ----
        newButton.setText(labels[5]);
        // Each button gets its own listener object holding this panel, and the listener calls back
        // through the static action methods.
        newButton.addActionListener(new NewScriptListener(this));

        // The three buttons sit in columns 3, 5 and 7 of row 1 in the inner layout.
        buttonPanel.add(newButton, cc.xy(3, 1));

        //---- saveButton ----
        saveButton.setText(labels[7]);
        saveButton.addActionListener(new SaveScriptListener(this));

        buttonPanel.add(saveButton, cc.xy(5, 1));

        //---- saveAsNewButton ----
        saveAsNewButton.setText(labels[3]);
        saveAsNewButton.addActionListener(new SaveNewScriptListener(this));

        buttonPanel.add(saveAsNewButton, cc.xy(7, 1));

        this.add(buttonPanel, cc.xy(1, 9));

    }
    
    /**
     * Save a new script
     * @param event
     */
    private void saveNewScript(ActionEvent event) {
        // Passes a brand-new Script to save, not currentScript.
        save(new Script());
    }

    /**
     * Close dialog
     * @param event
     */
    private void closeDialog(ActionEvent event) {
        ((JDialog) getRootPane().getParent()).dispose();
    }

    /**
     * Save current script
     * @param event
     */
    private void saveCurrentScript(ActionEvent event) {
        save(currentScript);
        // Save stays disabled after saving until toggleButtons runs again.
        saveButton.setEnabled(false);
    }

    /**
     * These static bridges let the package-level listener classes reach the private handlers.
     */
    static void newScriptAction(ScriptEditorPanel panel, ActionEvent event) {
        panel.clearScript(event);
    }

    static void saveScriptAction(ScriptEditorPanel panel, ActionEvent event) {
        panel.saveCurrentScript(event);
    }

    static void saveNewScriptAction(ScriptEditorPanel panel, ActionEvent event) {
        panel.saveNewScript(event);
    }

    /**
     * Texts and layout specifications for the script editor
     */
    private static final String[] labels;

    private JComponent headerSeparator,footerSeparator;

    private RTextScrollPane editorScroll;

    private RSyntaxTextArea editor;

    private JScrollPane tableScroll;

    private JXTable scriptTable;

    private JPanel buttonPanel;

    private JButton newButton,saveButton,saveAsNewButton;
    
    static {
        // The array is filled when the class loads, so it exists before any constructor calls
        // initComponents.
        labels = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String text) {
        // Each character is XORed with a key that cycles every five positions, and the result is
        // interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The script storage manager..
     */
    ScriptDao scriptDao = new ScriptDao();
    /** Script type variable */
    Integer scriptType;
    
    }
