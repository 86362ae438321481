package ixnenia.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import ixnenia.ErrorReporter;
import ixnenia.dao.Strategy;

/**
 * Tool bar of the strategy editor: new, open, save, save as, delete and export
 * of the strategy script.
 */
public class ButtonPanel extends JPanel {

	final MainController owner;
	final JButton newButton = new JButton("New");
	final JButton openButton = new JButton("Open...");
	final JButton saveButton = new JButton("Save");
	final JButton saveAsButton = new JButton("Save as...");
	final JButton deleteButton = new JButton("Delete");
	final JButton exportButton = new JButton("Export...");

	ButtonPanel(MainController owner) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.owner = owner;
		newButton.addActionListener(new ControlPanelActionListener(this));
		openButton.addActionListener(new OpenActionListener(this));
		saveButton.addActionListener(new SaveActionListener(this));
		saveAsButton.addActionListener(new DispatchActionListener(this));
		deleteButton.addActionListener(new DeleteActionListener(this));
		exportButton.addActionListener(new ExportActionListener(this));
		saveButton.setEnabled(false);
		add(newButton);
		add(openButton);
		add(saveButton);
		add(saveAsButton);
		add(deleteButton);
		add(exportButton);
	}

	/**
	 * Reads a strategy script from a file into a new strategy.
	 */
	void open() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			Strategy strategy = new Strategy();
			strategy.setScript(new String(Files.readAllBytes(chooser.getSelectedFile().toPath()), StandardCharsets.UTF_8));
			owner.selectStrategy(strategy);
			if (owner.selected == strategy) {
				// the read script is not stored yet
				strategy.setScriptCopy("");
				saveButton.setEnabled(true);
			}
		} catch (IOException ex) {
			ErrorReporter.reportException(ex);
		}
	}

	/**
	 * Stores the strategy in the editor.
	 */
	void save() {
		owner.saveStrategy(false);
	}

	/**
	 * Stores the script in the editor as a new strategy under another name.
	 */
	void dispatch(ActionEvent e) {
		owner.saveStrategy(true);
	}

	/**
	 * Deletes the strategy selected in the history with its later versions,
	 * as the delete button in the history does.
	 */
	void delete() {
		new TreeNodeRemovalMouseListener(owner).mouseClicked(new MouseEvent(deleteButton, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 0, 0, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Writes the script in the editor to a file.
	 */
	void export() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		try {
			Files.write(file.toPath(), MainController.getEditor(owner).getText().getBytes(StandardCharsets.UTF_8));
		} catch (IOException ex) {
			ErrorReporter.reportException(ex);
		}
	}

	private void buttonActionPerformed(ActionEvent e) {
		owner.selectStrategy(new Strategy());
	}

	static void buttonActionPerformed(ButtonPanel panel, ActionEvent e) {
		panel.buttonActionPerformed(e);
	}
}
