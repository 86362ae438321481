/*
 * Swing panel for editing a rule script: a settings form (bar count, enabled flag, execute-on
 * choice, linked groups), a syntax-highlighted code editor, a results table and
 * create/save/save-as-new buttons. The constructor builds the components, passes them with a
 * BeanAdapter over one shared RuleSettings to the superclass init, then binds the form fields to
 * that bean. replaceSelectedScript loads a script's settings and linked group ids into that bean
 * and selectedInstruments; save writes them back through the DAOs. The modified flag, the
 * adapter's change state, and the selecting and ignoreSelection flags decide when edits enable the
 * save button.
 */
package ixnenia.engine;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.beans.BeanAdapter.SimplePropertyAdapter;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.jdesktop.swingx.JXTable;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.Main;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.Script;
import ixnenia.dao.ScriptConfigurer;
import ixnenia.dao.ScriptDao;
import ixnenia.dao.ScriptInstrumentDao;
import ixnenia.model2.InstrumentTableModel;
import ixnenia.script.ScriptEvaluator;
import ixnenia.ui2.NumberFieldSupport;

public class ScriptEditPanel extends ixnenia.syntax.ScriptEditPanel {
	
	/**
	 * Groups linked to the current script; filled from the DAO on selection and from the table
	 * when the user edits, and emptied on save when the script executes on bar.
	 */
	private List<GroupDataset> selectedInstruments = new ArrayList<GroupDataset>();
	private ScriptDao scriptDao = new ScriptDao();
	private ScriptConfigurer settingsStore = new ScriptConfigurer();
	/**
	 * One bean reused for every script: settingsStore.load overwrites it on selection and
	 * settingsStore.save persists it.
	 */
	RuleSettings settings = new RuleSettings();
	/**
	 * True while replaceSelectedScript adds rows to the table selection, so the listener does not
	 * treat them as user edits.
	 */
	private boolean selecting;
	/**
	 * Every group, built once in the constructor; table model rows index straight into this list.
	 */
	final List<GroupDataset> instruments;
	private JPanel contentPanel;
	private JPanel settingsPanel;
	private JLabel nameLabel;
	private JFormattedTextField barsField;
	private JLabel barsLabel;
	private JCheckBox enabledCheckBox;
	private JLabel executeOnLabel;
	private JRadioButton executeOnBarRadio;
	private JRadioButton executeOnTickRadio;
	JScrollPane instrumentsScroll;
	private JXTable instrumentsTable;
	private JTabbedPane editorTabs;
	private RTextScrollPane editorScroll;
	private RSyntaxTextArea codeEditor;
	private JScrollPane resultsScroll;
	private JXTable resultsTable;
	private JPanel buttonPanel;
	private JButton createButton;
	private JButton saveButton;
	private JButton saveAsNewButton;
    

	@Override
	protected void showScript() {
    	
    }
	
	/**
	 * Editing controls and save are usable only while a script is current.
	 */
	@Override
	protected void toggleButtons() {
		boolean hasScript = currentScript != null;
		barsField.setEnabled(hasScript);
		executeOnBarRadio.setEnabled(hasScript);
		executeOnTickRadio.setEnabled(hasScript);
		enabledCheckBox.setEnabled(hasScript);
		saveButton.setEnabled(hasScript);
	}
	
	/**
	 * Precondition: currentScript is non-null, since it is dereferenced first.
	 */
	@Override
	protected void toggleSaveButton() {
		boolean gui = DatasetTablePanel.suspended;
				
		boolean changed = currentScript.hasChanged();
		// With DatasetTablePanel.suspended set, only a change in the script itself counts;
		// otherwise changed settings or a changed group selection also enable save.
		if (!gui) {
			if (!changed)
				changed = beanAdapter.isChanged() || modified;
			else
				if (!gui)
					changed = true;
		}
		saveButton.setEnabled(changed);
	} 
	
	@Override
	protected Integer getScriptType() {
		return Script.TYPE_TWO;
	}
	
	/**
	 * Drops the settings stored under the deleted script's id, so currentScript must still hold
	 * that script; clearing the change state keeps save from reporting stale edits.
	 */
	@Override
	protected void afterScriptDelete() {
		settingsStore.delete(currentScript.getId());
		beanAdapter.resetChanged();
		modified = false;
	}

	/**
	 * Order matters: buildLayout creates the components that init and the bindings use, and the
	 * bindings need the adapter passed to init.
	 */
	public ScriptEditPanel() {

		boolean gui = DatasetTablePanel.suspended;
		 
		buildLayout();
		
		super.init(Script.TYPE_THREE, codeEditor, resultsTable, saveButton, new BeanAdapter(settings, true), new ScriptEvaluator(null));

		// The bar count accepts whole numbers from 1 to 9999.
		NumberFieldSupport.applyNumberFormat(
				barsField,
				Long.valueOf(1),
				Long.valueOf(9999),
				"");

		Bindings.bind(barsField, beanAdapter.getValueModel(strings2[24]));
		Bindings.bind(enabledCheckBox, beanAdapter.getValueModel(strings2[10]));
		
		// both radio buttons share one value model, each stands for its own value
		SimplePropertyAdapter executeOnAdapter = beanAdapter.getValueModel(strings2[25]);
		Bindings.bind(executeOnBarRadio, executeOnAdapter, Integer.valueOf(RuleSettings.EXECUTE_ON_BAR));
		Bindings.bind(executeOnTickRadio, executeOnAdapter, Integer.valueOf(RuleSettings.EXECUTE_ON_DONE));
		// A blank unsaved script makes currentScript non-null before anything calls
		// toggleSaveButton.
		currentScript = new Script();
		currentScript.setType(Script.TYPE_TWO);
	
		instruments = (new CompositeBuilder()).buildGroups(AppContext.getData().getGroups());
		InstrumentTableModel instrumentTableModel = new InstrumentTableModel();
		instrumentTableModel.setGroups(instruments);
		// Replaces the empty SelectionTableModel set in buildLayout.
		instrumentsTable.setModel(instrumentTableModel);
		instrumentsTable.getSelectionModel()
			            .addListSelectionListener(new InstrumentSelectionListener(this));
		saveButton.setEnabled(false);
		reloadScripts();
		if (gui)
			Main.stateFlag = !Main.stateFlag;
	}
	
	/**
	 * The reload task is queued with invokeLater, so it runs after this method's own updates to
	 * the form and selection.
	 */
	@Override
	public void replaceSelectedScript(Script selectedScript) {
		boolean gui = DatasetTablePanel.suspended;
		currentScript = selectedScript;
		SwingUtilities.invokeLater(new ReloadSelectedScriptTask(this,selectedScript));
		selectedInstruments.clear();
		if (!gui) {
			// A null or never-saved script resets the form to defaults (enabled, 7 bars, execute
			// on bar), empties the editor and selection, and leaves the panel unchanged.
			if (selectedScript == null || selectedScript.getId() == null) {
				settings.setEnabled(true);
				settings.setNumberOfBars(7L);
				settings.setExecuteOn(RuleSettings.EXECUTE_ON_BAR);
				beanAdapter.resetChanged();
				modified = false;
				codeEditor.setText(null);
				instrumentsTable.getSelectionModel().clearSelection();
				return;
			}
			// Loading settings and clearing the selection must not be taken as user edits.
			ignoreSelection = true;
			settingsStore.load(settings, selectedScript.getId());
			// The group table is shown only for scripts that run on EXECUTE_ON_DONE.
			instrumentsScroll.setVisible(gui || settings.getExecuteOn() == RuleSettings.EXECUTE_ON_DONE);
			beanAdapter.resetChanged();
			modified = false;
			// Discarding undo history first keeps undo from stepping back into the previous
			// script's text.
			textArea.discardAllEdits();
			textArea.setText(selectedScript.getScript());
			// The stored text and its copy are both set to what the editor now holds, so the
			// freshly loaded script starts out unchanged.
			selectedScript.setScript(getCode());
			selectedScript.setScriptCopy(selectedScript.getScript());
			saveButton.setEnabled(false);
			ScriptInstrumentDao scriptInstrumentDao = new ScriptInstrumentDao();
			List<Integer> instrumentIds = scriptInstrumentDao.loadInstrumentIds(selectedScript.getId());
			Iterator<Integer> instrumentItr = instrumentIds.iterator();
			instrumentsTable.getSelectionModel().clearSelection();
			ignoreSelection = false;
			// Selects one table row per stored group id; selecting stays true while each row is
			// added so the listener skips those events.
			do {
				if (!instrumentItr.hasNext() || gui)
					break;
				Integer instrumentId = instrumentItr.next();
				selecting = true;
				GroupDataset instrument = new GroupDataset();
				instrument.setId(instrumentId);
				// indexOf finds the group through GroupDataset.equals using a probe that carries
				// only the id; an id with no match gives -1 and is skipped.
				int index = instruments.indexOf(instrument);
				if (!gui) {
					if (index > -1) {
						selectedInstruments.add(instruments.get(index));
						instrumentsTable.getSelectionModel().addSelectionInterval(index, index);
					}
					selecting = false;
				}
			} while (true);
			if (!gui)
				return;
		}
		// Reached only when DatasetTablePanel.suspended is set.
		instrumentsTable.getSelectionModel().clearSelection();
	}
	
	/**
	 * Writes the script, then its settings, commits, then stores the group links; any failure
	 * leaves the change state as it was.
	 */
	@Override
	protected void save(Script script) {
		boolean gui = DatasetTablePanel.suspended;
		// With assertions enabled a null script raises AssertionError; both branches set the type
		// to TYPE_TWO.
		boolean persistent = assertionsDisabled;
		Script savedScript = script;
		if (!gui) {
			if (!persistent) {
			savedScript = script;
				if (!gui) {		
				if (savedScript == null)
					throw new AssertionError();
				script.setType(Script.TYPE_TWO);
				savedScript = script;
				}
			}
			else {
				script.setType(Script.TYPE_TWO);
				savedScript = script;
			}
			if (!gui) 
				persistent = savedScript.isPersistent();
		}
		// A script not yet stored needs a name; a cancelled prompt returning null aborts the save
		// with nothing written.
		if (!persistent) {
			script.setName(AppContext.getGui().promptInput(strings2[1], strings2[0]));
			savedScript = script;
			if (!gui) {
				if (savedScript.getName() == null)
					return;
				savedScript = script;
			}
		}
		
		boolean failed = false;
		if (persistent || !gui) {
			try {
				// The editor text is trimmed, so "  x = 1\n" is stored as "x = 1".
				script.setScript(codeEditor.getText().trim());
				savedScript = script;
			} catch (RuntimeException se) {
				ErrorReporter.reportException(se);
				failed = true;
			}
		}
		
		if (!failed) {
			try {
				savedScript.setChangedToOnlineVersion(Boolean.TRUE);
				scriptDao.save(script);
				settingsStore.save(script.getId(), settings);
				scriptDao.commit2();
				ScriptInstrumentDao scriptInstrumentDao = new ScriptInstrumentDao();
				if (!gui) {
					// Bar-driven scripts keep no group links: the list is emptied, so
					// saveInstruments gets an empty list.
					if (settings.getExecuteOn() == RuleSettings.EXECUTE_ON_BAR)
						selectedInstruments.clear();
					scriptInstrumentDao.saveInstruments(script.getId(), selectedInstruments);
				}
			} catch (SQLException se) {
				ErrorReporter.reportException(se);
				failed = true;
			}
		}
		// nothing was stored: the edits stay marked as changed
		if (failed)
			return;
		
		// Reached only after a successful save, so the panel is marked clean and the copy matches
		// the saved text.
		beanAdapter.resetChanged();
		modified = false;
		script.setScriptCopy(script.getScript());
		// Reloading the script list can fire selection events, which must not count as edits.
		ignoreSelection = true;
		currentScript = script;
		reloadScripts();
		if (!gui) {
			// The script tree in the main window is refreshed only once the GUI reports it is
			// ready.
			if (AppContext.getGui().isReady()) {
				AppContext.getGui().getMainWindow().getScriptView().getScriptTree().reload();
				AppContext.getGui().getMainWindow().getScriptView().getScriptTree().refresh();
			}
			ignoreSelection = false;
		}
	}
	
	/**
	 * A fresh Script is not yet stored, so this prompts for a name and stores a new script with
	 * the editor's text and the current settings, which then becomes current.
	 */
	void onSaveAsNewClicked(ActionEvent e) {
		save(new Script());
	}
	
	void onSaveClicked(ActionEvent e) {
		save(currentScript);
	}
	
	void onCreateClicked(ActionEvent e) {
		super.createNewScript();
	}
	
	/**
	 * The update is deferred to a later event-queue task via ExecuteOnUpdateTask.
	 */
	void onExecuteOnChanged(ItemEvent e) {
		SwingUtilities.invokeLater(new ExecuteOnUpdateTask(this));
	}

	// keeps the list of groups the script runs on in step with the table's selection
	void onInstrumentSelectionChanged(ListSelectionEvent e) {
		// Events still adjusting and selections made by code are ignored.
		if (e.getValueIsAdjusting() || selecting || ignoreSelection)
			return;
		List<GroupDataset> selection = new ArrayList<GroupDataset>();
		for (int row : instrumentsTable.getSelectedRows())
			selection.add(instruments.get(instrumentsTable.convertRowIndexToModel(row)));
		// An unchanged selection must not mark the script as modified.
		if (selection.equals(selectedInstruments))
			return;
		selectedInstruments.clear();
		selectedInstruments.addAll(selection);
		modified = true;
		// toggleSaveButton dereferences currentScript, hence the check.
		if (currentScript != null)
			toggleSaveButton();
	}

    /**
     * Every component is created first so the layout code below and the constructor find them
     * non-null; texts and FormLayout column and row specs come from strings2.
     */
    private void buildLayout() {
    	
    	contentPanel = new JPanel();
    	settingsPanel = new JPanel();
    	nameLabel = new JLabel();
    	barsField = new JFormattedTextField();
    	barsLabel = new JLabel();
    	enabledCheckBox = new JCheckBox();
    	executeOnLabel = new JLabel();
    	executeOnBarRadio = new JRadioButton();
    	executeOnTickRadio = new JRadioButton();
    	instrumentsScroll = new JScrollPane();
    	instrumentsTable = new JXTable();
    	editorTabs = new JTabbedPane();
    	editorScroll = new RTextScrollPane();
    	codeEditor = new RSyntaxTextArea();
    	resultsScroll = new JScrollPane();
    	resultsTable = new JXTable();
    	buttonPanel = new JPanel();
    	createButton = new JButton();
    	saveButton = new JButton();
    	saveAsNewButton = new JButton();
    	CellConstraints cc = new CellConstraints();

        //======== this ========
        setBorder(Borders.DLU7_BORDER);
        setPreferredSize(new Dimension(700, 500));
        setLayout(new FormLayout(
            strings2[17],
            strings2[16]));

        //======== contentPanel ========
        {
            contentPanel.setLayout(new FormLayout(
            		strings2[2],
                        strings2[15]));

            //======== settingsPanel ========
            {
                settingsPanel.setBorder(new TitledBorder(strings2[11]));
                settingsPanel.setLayout(new FormLayout(
                		strings2[2],
                		strings2[19]));

                //---- nameLabel ----
                nameLabel.setText(strings2[18]);
                // Settings sit in column 1 spanning both rows of contentPanel, with the editor tab
                // and the results table stacked in column 3.
                settingsPanel.add(nameLabel, cc.xy(1, 1));

                //---- barsField ----
                barsField.setEnabled(false);
                settingsPanel.add(barsField, cc.xy(3, 1));

                //---- barsLabel ----
                barsLabel.setText(strings2[3]);
                settingsPanel.add(barsLabel, cc.xy(1, 3));

                //---- enabledCheckBox ----
                enabledCheckBox.setText(strings2[10]);
                // These controls start disabled; toggleButtons enables them once a script is
                // current.
                enabledCheckBox.setEnabled(false);
                settingsPanel.add(enabledCheckBox, cc.xy(3, 3));

                //---- executeOnLabel ----
                executeOnLabel.setText(strings2[22]);
                settingsPanel.add(executeOnLabel, cc.xy(1, 5));

                //---- executeOnBarRadio ----
                executeOnBarRadio.setText(strings2[13]);
                executeOnBarRadio.setEnabled(false);
                // Only the bar radio has a listener; in one ButtonGroup, picking the tick radio
                // deselects bar, which fires this listener too.
                executeOnBarRadio.addItemListener(new ExecuteOnItemListener(this));
                settingsPanel.add(executeOnBarRadio, cc.xy(3, 5));

                //---- executeOnTickRadio ----
                executeOnTickRadio.setText(strings2[12]);
                executeOnTickRadio.setEnabled(false);
                settingsPanel.add(executeOnTickRadio, cc.xy(3, 7));

                //======== instrumentsScroll ========
                {
                    // Hidden until a script that executes on EXECUTE_ON_DONE is loaded.
                    instrumentsScroll.setVisible(false);

                    //---- instrumentsTable ----
                    instrumentsTable.setModel(new SelectionTableModel(ScriptEditPanel.this, new Object[][] {},new String[] {strings2[20],strings2[14],strings2[7]}));
                    instrumentsTable.setPreferredScrollableViewportSize(new Dimension(170, 100));
                    instrumentsScroll.setViewportView(instrumentsTable);
                }
                settingsPanel.add(instrumentsScroll, cc.xywh(1, 11, 3, 1));
            }
            contentPanel.add(settingsPanel, cc.xywh(1, 1, 1, 2, CellConstraints.FILL, CellConstraints.FILL));

            //======== editorScroll ========
            {
                editorScroll.setPreferredSize(new Dimension(6, 23));

                //---- codeEditor ----
                editorScroll.setViewportView(codeEditor);
            }
            editorTabs.addTab(strings2[9], editorScroll);
            contentPanel.add(editorTabs, cc.xy(3, 1));

            //======== resultsScroll ========
            {

                //---- resultsTable ----
                resultsTable.setModel(new DefaultTableModel(
                    new Object[][] {
                    },
                    new String[] {
                    		strings2[5], strings2[23], " "
                    }
                ));
                resultsTable.setPreferredScrollableViewportSize(new Dimension(225, 150));
                resultsTable.setBorder(null);
                resultsScroll.setViewportView(resultsTable);
            }
            contentPanel.add(resultsScroll, cc.xy(3, 2));
        }
        add(contentPanel, cc.xy(1, 1));

        //======== buttonPanel ========
        {
            buttonPanel.setLayout(new FormLayout(
            		strings2[4],
                        strings2[6]));

            //---- createButton ----
            createButton.setText(strings2[11]);
            createButton.addActionListener(new CreateScriptListener(this));
            buttonPanel.add(createButton, cc.xy(1, 1));

            //---- saveButton ----
            saveButton.setText(strings2[8]);
            saveButton.addActionListener(new SaveScriptListener(this));
            buttonPanel.add(saveButton, cc.xy(3, 1));

             //---- saveAsNewButton ----
            saveAsNewButton.setText(strings2[21]);
            saveAsNewButton.addActionListener(new SaveAsNewScriptListener(this));
            buttonPanel.add(saveAsNewButton, cc.xy(5, 1));
        }
        add(buttonPanel, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        
        //---- buttons ----
        ButtonGroup buttons = new ButtonGroup();
        // The ButtonGroup keeps the two execute-on choices exclusive.
        buttons.add(executeOnBarRadio);
        buttons.add(executeOnTickRadio);
    }

    /**
     * True when assertions are disabled for this class; save uses it to skip the null check.
     */
    static final boolean assertionsDisabled = !ScriptEditPanel.class.desiredAssertionStatus();
    
    /**
     * Labels and layout specs used by the panel, 26 entries indexed 0 to 25.
     */
    private static final String[] strings2;
    
    // the strings are stored XOR-encoded and decoded once when the class is loaded
    static {
	    String strings[] = new String[26];
		int i = 0;
		String s = "";
		// k starts at -1, so the first pass takes the default case and fills index 0; cases 0 to
		// 23 then fill indexes 1 to 24, and case 24 fills index 25 and leaves the loop, 26 passes
		// in all.
		int k = -1;
		decode:
		do {
			char chars[] = s.toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key cycles with the position mod 5: position 7 gives 7 % 5 = 2, so that char
				// is XORed with 26.
				switch (pos % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 12;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Interning lets equal decoded strings share one instance.
			String decoded = new String(chars).intern();
			switch (k) {
			case 0:
				strings[i] = decoded;
				i = 2;
				s = "";
				k = 1;
				break;
	
			case 1:
				strings[i] = decoded;
				i = 3;
				s = "";
				k = 2;
				break;
	
			case 2:
				strings[i] = decoded;
				i = 4;
				s = "";
				k = 3;
				break;
	
			case 3:
				strings[i] = decoded;
				i = 5;
				s = "";
				k = 4;
				break;
	
			case 4:
				strings[i] = decoded;
				i = 6;
				s = "";
				k = 5;
				break;
	
			case 5:
				strings[i] = decoded;
				i = 7;
				s = "";
				k = 6;
				break;
	
			case 6:
				strings[i] = decoded;
				i = 8;
				s = "";
				k = 7;
				break;
	
			case 7:
				strings[i] = decoded;
				i = 9;
				s = "";
				k = 8;
				break;
	
			case 8:
				strings[i] = decoded;
				i = 10;
				s = "";
				k = 9;
				break;
	
			case 9:
				strings[i] = decoded;
				i = 11;
				s = "";
				k = 10;
				break;
	
			case 10:
				strings[i] = decoded;
				i = 12;
				s = "";
				k = 11;
				break;
	
			case 11:
				strings[i] = decoded;
				i = 13;
				s = "";
				k = 12;
				break;
	
			case 12:
				strings[i] = decoded;
				i = 14;
				s = "";
				k = 13;
				break;
	
			case 13:
				strings[i] = decoded;
				i = 15;
				s = "";
				k = 14;
				break;
	
			case 14:
				strings[i] = decoded;
				i = 16;
				s = "";
				k = 15;
				break;
	
			case 15:
				strings[i] = decoded;
				i = 17;
				s = "";
				k = 16;
				break;
	
			case 16:
				strings[i] = decoded;
				i = 18;
				s = "";
				k = 17;
				break;
	
			case 17:
				strings[i] = decoded;
				i = 19;
				s = "";
				k = 18;
				break;
	
			case 18:
				strings[i] = decoded;
				i = 20;
				s = "";
				k = 19;
				break;
	
			case 19:
				strings[i] = decoded;
				i = 21;
				s = "";
				k = 20;
				break;
	
			case 20:
				strings[i] = decoded;
				i = 22;
				s = "";
				k = 21;
				break;
	
			case 21:
				strings[i] = decoded;
				i = 23;
				s = "";
				k = 22;
				break;
	
			case 22:
				strings[i] = decoded;
				i = 24;
				s = "";
				k = 23;
				break;
	
			case 23:
				strings[i] = decoded;
				i = 25;
				s = "";
				k = 24;
				break;
	
			case 24:
				strings[i] = decoded;
				break decode;
	
			default:
				strings[i] = decoded;
				i = 1;
				s = "";
				k = 0;
				break;
			}
		} while (true);
		strings2 = strings;
	}
}
