/*
 * A Swing panel that keeps one current script, shows its code in the syntax text area, saves it
 * through the script store and lists all scripts of its type in a table. When the user picks
 * another row, it first asks whether to save unsaved edits, then loads the chosen script and
 * reselects rows later on the event thread. The fields currentScript, ignoreSelection and
 * lastSelectedRow carry this switching state between the methods. init must run first, since the
 * other methods use the table and button it stores; subclasses supply the script type, display and
 * button toggling.
 */
package ixnenia.syntax;

import com.jgoodies.binding.beans.BeanAdapter;

import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.jdesktop.swingx.JXTable;

import ixnenia.AppContext;
import ixnenia.dao.Script;
import ixnenia.dao.ScriptDao;
import ixnenia.model2.ScriptTableModel;
import ixnenia.script.ScriptEvaluator;
import ixnenia.treetable.ButtonCellRenderer;
import ixnenia.treetable.ButtonClickDispatcher;
import ixnenia.ui2.TableRenderers;

public abstract class ScriptEditPanel extends CompletionEditorPanel {

	/**
	 * Prompt texts by position: 4 and 5 are used for the name prompt in save, 0 to 3 for the
	 * unsaved-changes question.
	 */
	private static final String[] MESSAGES = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	ScriptDao scriptStore = new ScriptDao();
	/**
	 * Model index of the row whose script was last shown; -1 means none, so the next selection
	 * always counts as a change.
	 */
	int lastSelectedRow = -1;
	/**
	 * While true, setSelectedScript returns at once; reloadScripts sets it around its own row
	 * selection so that selection does not start the save prompt.
	 */
	protected boolean ignoreSelection;
	protected Script currentScript;
	JXTable scriptTable;
	private JButton saveButton;
	ScriptTableModel scriptModel;
	protected boolean modified;
	protected BeanAdapter beanAdapter;

	/**
	 * A null adapter keeps any existing beanAdapter, and the property listener is added only if
	 * one is present.
	 */
	public void init(Integer scriptType, RSyntaxTextArea ruleText, JXTable scriptTable, JButton saveButton, BeanAdapter adapter, ScriptEvaluator evaluator) {
		currentScript = new Script();
		currentScript.setType(scriptType);
		this.scriptTable = scriptTable;
		this.saveButton = saveButton;
		init(ruleText, evaluator);
		if (adapter != null) {
			beanAdapter = adapter;
		}
		saveButton.setEnabled(false);
		ruleText.addKeyListener(new ScriptKeyListener(this));		
		scriptTable.getSelectionModel().addListSelectionListener(new ScriptSelectionListener(this, scriptTable));		
		if (beanAdapter != null) {
			beanAdapter.addBeanPropertyChangeListener(new ScriptPropertyListener(this));
		}
	}
	
	
	public Script getScript() {
		return currentScript;
	}

	public void setScript(Script script) {
		this.currentScript = script;
	}

	protected void createNewScript() {
		scriptTable.clearSelection();
		setSelectedScript(new Script());
		toggleButtons();
	}
	
	protected abstract void showScript();
	protected abstract void toggleButtons();
	protected abstract void toggleSaveButton();

	/**
	 * Saves a script to the script store.
	 */
	protected void save(Script script) {
		assert script != null;
		// A new script gets its type and a prompted name; a cancelled prompt leaves the name null
		// and nothing is saved, which setSelectedScript checks afterwards.
		if (!script.isPersistent()) {
			script.setType(getScriptType());
			script.setName(AppContext.getMain().askForText(MESSAGES[5], MESSAGES[4]));
			if (script.getName() == null) {
				return;
			}
		}
		script.setScript(getCode());
		script.setChangedToOnlineVersion(true);
		scriptStore.save(script);
		scriptStore.commit2();
		currentScript = script;
		reloadScripts();
		// The copy is taken after reloadScripts, which may reload the text through
		// replaceSelectedScript, so it matches the code just saved.
		this.currentScript.setScriptCopy(this.currentScript.getScript());
	}
	
	protected abstract Integer getScriptType();

	public void replaceSelectedScript(Script script) {
		this.currentScript = script;
		if (script != null) {
			// Drops the undo history of the previous script before its text is replaced.
			textArea.discardAllEdits();
			textArea.setText(script.getScript());
			// Stores the text as getCode returns it, so the script and the editor hold the same
			// code.
			script.setScript(getCode());
		} else {
			textArea.setText(null);
		}
		toggleButtons();
	}

	public void setSelectedScript( Script script ) {
		if (ignoreSelection) {
			return;
		}
		int rowToReturnTo = -1;
		int selectedRow = scriptTable.getSelectedRow();
		if ( selectedRow != -1 ) {
			rowToReturnTo = scriptTable.convertRowIndexToModel( selectedRow ); 
		}
		// Nothing happens when the clicked row maps to the row already shown; with lastSelectedRow
		// 3 and a click that converts to model row 3, the method does nothing.
		if (lastSelectedRow == -1 || rowToReturnTo != lastSelectedRow) {
			showScript();
			if (currentScript != null) {
				currentScript.setScript(getCode());
				scriptTable.repaint();
				// && binds tighter than ||, so a bean change counts only when the trimmed code is
				// not empty, while hasChanged or modified alone suffice.
				if (currentScript.hasChanged() || modified || beanAdapter != null && beanAdapter.isChanged() && currentScript.getScript().trim().length() > 0) {
					Boolean shouldSave = AppContext.getMain().askYesNoCancel(MESSAGES[2], currentScript.getName() != null ? MESSAGES[0] + currentScript.getName() + MESSAGES[3] : MESSAGES[1], this);
					if (shouldSave == Boolean.TRUE) {
						save(currentScript);
						// the name was not given: nothing was saved, the edited script stays selected
						if (currentScript.getName() == null) {
							SwingUtilities.invokeLater(new RestoreSelectionTask(this));
							return;
						}
						replaceSelectedScript(script);
						currentScript.setScriptCopy(currentScript.getScript());
						SwingUtilities.invokeLater(new SelectScriptRowTask(this, script, rowToReturnTo));
						return;
					}
					else if (shouldSave == null) {
						SwingUtilities.invokeLater(new RestoreSelectionTask(this));
						return;
					}
					// Answer no: the target script is loaded unsaved and its row is selected
					// later.
					ignoreSelection = true;
					replaceSelectedScript(script);
					SwingUtilities.invokeLater(new ConvertedRowSelectTask(this, script, rowToReturnTo));
					reloadScripts();						
				}
				else if (!script.isPersistent()) {
					// Nothing to save and the target is not persistent, so the table selection is
					// cleared later.
					SwingUtilities.invokeLater(new ClearSelectionTask(this));
				}
			}
			replaceSelectedScript(script);
			currentScript.setScriptCopy(currentScript.getScript());
			// Stored as a model index so sorting the table does not break the comparison above.
			selectedRow = scriptTable.getSelectedRow();
			if ( selectedRow != -1 ) {
				lastSelectedRow = scriptTable.convertRowIndexToModel( selectedRow );
			}
			else {
				lastSelectedRow = -1;
			}
			textArea.requestFocusInWindow();
		}
	}

	public void reloadScripts() {
		scriptStore.loadScripts(getScriptType());
		if (scriptModel == null) {
			scriptModel = new ScriptTableModel();
			scriptModel.getButton().addMouseListener(new ScriptDeleteListener(this));
			scriptTable.addMouseListener(new ButtonClickDispatcher(scriptTable));
			scriptTable.setModel(scriptModel);
		}
		scriptModel.setScripts(scriptStore.getScripts());
		TableRenderers.installRenderers(scriptTable);
		scriptTable.getColumn("").setCellRenderer(new ButtonCellRenderer(null));
		List<Script> list = scriptModel.getScripts();
		// Finds the current script by equals in model order and converts to a view index, since
		// the table may be sorted.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(this.currentScript)) {
				this.ignoreSelection = true;
				int rowIndex = i;
				rowIndex = scriptTable.convertRowIndexToView(rowIndex);
				scriptTable.setRowSelectionInterval(rowIndex, rowIndex);
				replaceSelectedScript(list.get(i));
				this.ignoreSelection = false;
				break;
			}
		}
		setTableWidth();
		saveButton.setEnabled(false);
	}

	protected abstract void afterScriptDelete();

	private void setTableWidth() {
		// Fixed preferred widths for the first three columns.
		scriptTable.getColumnModel().getColumn(0).setPreferredWidth(30);
		scriptTable.getColumnModel().getColumn(1).setPreferredWidth(50);
		scriptTable.getColumnModel().getColumn(2).setPreferredWidth(10);
	}

	// XOR-decodes an obfuscated literal with a repeating five-value key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with the position, so index 7 uses the same key as index 2.
			switch (index % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 44;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 60;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
