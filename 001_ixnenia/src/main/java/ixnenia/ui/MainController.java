package ixnenia.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;

import com.jgoodies.validation.ValidationResult;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.Strategy;
import ixnenia.dao.StrategyDao;
import ixnenia.feed.DataSource;
import ixnenia.model2.ResultsTableModel;
import ixnenia.script.Interpreter;
import ixnenia.treetable.ButtonClickDispatcher;
import ixnenia.treetable.HistoryTreeNode;
import ixnenia.treetable.PortfolioTreeTableModel;

/**
 * The strategy backtest window: the strategy script editor, the history of
 * the stored strategies, the choice of group and end date, Run and Optimise,
 * and the results of the last run or optimisation.
 * <p>
 * Open it with {@link #showWindow()} on the event thread.
 */
public class MainController extends JPanel {

	static int mode;
	static int guard;

	/** Strategy shown in the editor. */
	Strategy selected;
	/** Strategy whose edits the editor tracks; null after it was deleted. */
	Strategy selectedStrategy;
	/** Group selected in the group table. */
	GroupDataset selectedGroup;
	/** Group the next run uses. */
	GroupDataset pojoIndex;
	/** Strategy of the last run or optimisation. */
	ScriptStrategy strategy;
	/** Interpreter with the window's output pane; made off the event thread by the startup task. */
	Interpreter engine;
	AccountSettings context = new AccountSettings();

	private final StrategyDao historyDao = new StrategyDao();
	private PortfolioTreeTableModel historyModel;
	private boolean selecting;
	private int selectedRow = -1;
	private boolean busy;
	private boolean refreshing;
	private boolean loading;

	private final RSyntaxTextArea editor = new RSyntaxTextArea(20, 60);
	private final JTextPane output = new JTextPane();
	private final ButtonPanel buttonPanel = new ButtonPanel(this);
	private final JXTreeTable treeTable = new JXTreeTable();
	private final JXTable groupTable = new PortfolioTable();
	private final JXDatePicker dateChooser = new JXDatePicker();
	private final JSpinner accountSize = new JSpinner(new SpinnerNumberModel(Long.valueOf(10000), Long.valueOf(1), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1000)));
	private final JSpinner maxBuy = new JSpinner(new SpinnerNumberModel(Long.valueOf(20), Long.valueOf(1), Long.valueOf(100), Long.valueOf(1)));
	private final JSpinner volumeLimit = new JSpinner(new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), Long.valueOf(100), Long.valueOf(1)));
	private final JCheckBox debugBox = new JCheckBox("Debug output");
	private final JButton primaryButton = new JButton("Run");
	private final JButton secondaryButton = new JButton("Optimise");
	private final JButton runAllButton = new JButton("Run all");
	private final JButton refreshButton = new JButton("Refresh");
	private final JXBusyLabel busyLabel = new JXBusyLabel();
	private final JLabel titleLabel = new JLabel();
	private final JLabel detailLabel = new JLabel();
	private final JXTable rates = new JXTable();
	private final JXTable displayOptions = new JXTable();
	private final JXTable resultsTable = new JXTable();
	private final JTabbedPane mainTabs = new JTabbedPane();
	private final JTabbedPane resultTabs = new JTabbedPane();

	public MainController() {
		super(new BorderLayout());
		output.setEditable(false);
		busyLabel.setVisible(false);
		primaryButton.setEnabled(false);
		secondaryButton.setEnabled(false);
		runAllButton.setEnabled(false);
		treeTable.setRootVisible(false);
		rates.setModel(new NumericTableModel(this, new Object[0][], new Object[] { "Year", "Change %", "Total change %", "" }));
		displayOptions.setModel(new ObjectTableModel(this, new Object[0][], new Object[] { "Symbol", "From", "Profit", "To" }));
		resultsTable.setModel(new ResultsTableModel());
		groupTable.setModel(new StringIntegerTableModel(this, new Object[0][], new Object[] { "Group", "Interval" }));
		setHistoryModel(this, new PortfolioTreeTableModel(new Strategy()));
		treeTable.setTreeTableModel(historyModel);

		editor.addKeyListener(new KeyTypedHandler(this));
		treeTable.getTreeSelectionModel().addTreeSelectionListener(new TreeSelectionHandler(this));
		treeTable.addTreeExpansionListener(new TreeExpansionSyncListener(this));
		treeTable.addMouseListener(new ButtonClickDispatcher(treeTable));
		groupTable.getSelectionModel().addListSelectionListener(new SelectionHandler(this));
		dateChooser.addActionListener(new PortfolioPanelGroupActionListener(this));
		primaryButton.addActionListener(new PortfolioPanelPrimaryActionListener(this));
		secondaryButton.addActionListener(new PortfolioPanelSecondaryActionListener(this));
		runAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runAll();
			}
		});
		refreshButton.addActionListener(new RefreshAction(this));
		debugBox.addActionListener(new ToggleAction(this));

		JPanel settings = new JPanel(new GridLayout(0, 2, 4, 4));
		settings.add(new JLabel("End date"));
		settings.add(dateChooser);
		settings.add(new JLabel("Account size"));
		settings.add(accountSize);
		settings.add(new JLabel("Max. % per position"));
		settings.add(maxBuy);
		settings.add(new JLabel("Max. % of bar volume (0: any)"));
		settings.add(volumeLimit);
		settings.add(debugBox);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(primaryButton);
		buttons.add(secondaryButton);
		buttons.add(runAllButton);
		buttons.add(refreshButton);
		buttons.add(busyLabel);
		JPanel choice = new JPanel(new BorderLayout());
		choice.add(new JScrollPane(groupTable), BorderLayout.CENTER);
		choice.add(settings, BorderLayout.SOUTH);
		JPanel groups = new JPanel(new BorderLayout());
		groups.add(choice, BorderLayout.CENTER);
		groups.add(buttons, BorderLayout.SOUTH);
		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(treeTable), groups);
		left.setResizeWeight(0.5);

		JPanel labels = new JPanel(new GridLayout(0, 1));
		labels.add(titleLabel);
		labels.add(detailLabel);
		JSplitPane tables = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(rates), new JScrollPane(displayOptions));
		tables.setResizeWeight(0.3);
		JPanel results = new JPanel(new BorderLayout());
		results.add(labels, BorderLayout.NORTH);
		results.add(tables, BorderLayout.CENTER);
		resultTabs.addTab("Output", new JScrollPane(output));
		resultTabs.addTab("Results", results);

		JPanel editorPanel = new JPanel(new BorderLayout());
		editorPanel.add(buttonPanel, BorderLayout.NORTH);
		editorPanel.add(new RTextScrollPane(editor), BorderLayout.CENTER);
		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editorPanel, resultTabs);
		right.setResizeWeight(0.5);
		JSplitPane backtest = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		backtest.setResizeWeight(0.3);
		backtest.setDividerLocation(420);

		mainTabs.addTab("Backtest", backtest);
		mainTabs.addTab("Optimisation", new JScrollPane(resultsTable));
		add(mainTabs, BorderLayout.CENTER);
		setPreferredSize(new Dimension(1100, 750));

		new Thread(new StartupTask(this)).start();
	}

	/**
	 * Opens the backtest window in a frame of its own; call it on the event thread.
	 *
	 * @return the controller shown
	 */
	public static MainController showWindow() {
		MainController controller = new MainController();
		JFrame frame = new JFrame("Backtest");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(controller);
		frame.pack();
		frame.setLocationByPlatform(true);
		frame.setVisible(true);
		return controller;
	}

	/**
	 * Fills the group table and the history, then starts with a new strategy.
	 */
	void initialize() {
		finish();
		SwingUtilities.invokeLater(new HistoryLoadTask(this));
		SwingUtilities.invokeLater(new FocusTask(this));
	}

	/**
	 * Reloads the group table and the history.
	 */
	void finish() {
		try {
			List<GroupDataset> list = new CompositeBuilder().findByProvider(AppContext.getDataSource().getProviderName());
			Object[][] rows = new Object[list.size()][];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = new Object[] { list.get(i), list.get(i).getInterval() };
			}
			groupTable.setModel(new StringIntegerTableModel(this, rows, new Object[] { "Group", "Interval" }));
		} catch (Throwable t) {
			ErrorReporter.reportException(t);
		}
		new TreeTableInitializer(this).run();
	}

	/**
	 * Called when a group with data was chosen: the next run uses it, up to the date chosen.
	 */
	void onGroupSelected() {
		pojoIndex = selectedGroup;
		context.setBacktestToDate(dateChooser.getDate());
		primaryButton.setEnabled(true);
		secondaryButton.setEnabled(true);
		runAllButton.setEnabled(true);
	}

	/**
	 * Shows a strategy of the history; called off the event thread.
	 */
	void showItem(Strategy item) {
		SwingUtilities.invokeLater(new ApplyStateTask(this, item));
	}

	/**
	 * Shows the given strategy in the editor, asking first whether to store the
	 * changes of the strategy shown so far.
	 */
	void selectStrategy(Strategy series) {
		if (selecting || series == null || series.equals(selected)) {
			return;
		}
		int row = treeTable.getSelectedRow();
		if (selected != null) {
			selected.setScript(editor.getText().trim());
			if (selected.hasChanged()) {
				int answer = JOptionPane.showConfirmDialog(this, "Store the changes of the strategy?", "Backtest",
						JOptionPane.YES_NO_CANCEL_OPTION);
				if (answer == JOptionPane.YES_OPTION) {
					if (!store(selected, false)) {
						SwingUtilities.invokeLater(new PersistentSelectTask(this, series));
						return;
					}
					setStrategy(series);
					new TreeTableInitializer(this).run();
					selectRowOf(series);
					return;
				}
				if (answer != JOptionPane.NO_OPTION) {
					SwingUtilities.invokeLater(new PersistentSelectTask(this, series));
					return;
				}
				selecting = true;
				setStrategy(series);
				selectedRow = row;
				SwingUtilities.invokeLater(new SelectViewRowTask(this, series, row));
				return;
			}
		}
		if (!series.isPersistent()) {
			SwingUtilities.invokeLater(new ClearSelectionTask2(this));
		}
		setStrategy(series);
		selectedRow = series.isPersistent() ? row : -1;
	}

	/**
	 * Puts the given strategy into the editor.
	 */
	void setStrategy(Strategy series) {
		selected = series;
		selectedStrategy = series;
		series.setScriptCopy(series.getScript());
		editor.setText(series.getScript());
		editor.setCaretPosition(0);
		editor.discardAllEdits();
		buttonPanel.saveButton.setEnabled(false);
	}

	/**
	 * Sets the strategy of the history that is selected; without one a new strategy starts.
	 */
	void setSelectedStrategy(Strategy series) {
		selectedStrategy = series;
		if (series == null) {
			SwingUtilities.invokeLater(new HistoryLoadTask(this));
		}
	}

	/**
	 * @return the strategy of the selected history row, or null
	 */
	Strategy getSelectedHistory() {
		TreePath path = treeTable.getTreeSelectionModel().getSelectionPath();
		if (path == null) {
			return null;
		}
		return ((HistoryTreeNode) path.getLastPathComponent()).getItem();
	}

	/**
	 * Stores the strategy of the editor, under a new name if asked or new, and
	 * shows it selected in the reloaded history.
	 */
	void saveStrategy(boolean asNew) {
		selected.setScript(editor.getText().trim());
		Strategy series = selected;
		if (asNew) {
			series = new Strategy();
			series.setScript(selected.getScript());
		}
		if (!store(series, asNew)) {
			SwingUtilities.invokeLater(new RestoreSelectionTask(this));
			return;
		}
		if (series != selected) {
			setStrategy(series);
		}
		SwingUtilities.invokeLater(new StopTask(this));
		new TreeTableInitializer(this).run();
		selectRowOf(series);
	}

	/**
	 * Writes the strategy to the history; a new one gets a name first.
	 *
	 * @return false if no name was given or the store failed
	 */
	private boolean store(Strategy series, boolean asNew) {
		try {
			if (asNew || !series.isPersistent()) {
				if (!askName(series)) {
					return false;
				}
				historyDao.insert(series);
			} else {
				historyDao.save(series);
			}
			historyDao.save();
			return true;
		} catch (Throwable t) {
			ErrorReporter.reportException(t);
			return false;
		}
	}

	private boolean askName(Strategy series) {
		String name = JOptionPane.showInputDialog(this, "Name of the strategy", series.getName());
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		series.setName(name.trim());
		return true;
	}

	/**
	 * Selects the history row of the given strategy, if it is shown.
	 */
	private void selectRowOf(Strategy series) {
		int row = findRow(series);
		if (row != -1) {
			SwingUtilities.invokeLater(new SelectRowTask(this, series, row));
		}
	}

	/**
	 * @return the history row of the given strategy, or -1
	 */
	private int findRow(Strategy series) {
		treeTable.expandAll();
		for (int i = 0; i < treeTable.getRowCount(); i++) {
			TreePath path = treeTable.getPathForRow(i);
			if (path != null && ((HistoryTreeNode) path.getLastPathComponent()).getItem().equals(series)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Runs the strategy of the editor once, or over the grid of its optimisation parameters.
	 */
	private void run(final boolean optimise) {
		if (pojoIndex == null || isBusy() || !applySettings()) {
			return;
		}
		selected.setScript(editor.getText().trim());
		if (!selected.isPersistent() && !askName(selected)) {
			return;
		}
		setBusy(true);
		strategy = null;
		if (!optimise) {
			SwingUtilities.invokeLater(new ResetTabTask(this));
		}
		new Thread(new Runnable() {
			public void run() {
				runStrategy(optimise);
			}
		}).start();
	}

	/**
	 * Runs every strategy of the history, one after the other, on the chosen group.
	 */
	private void runAll() {
		if (pojoIndex == null || isBusy() || !applySettings()) {
			return;
		}
		context.setPojoIndex(pojoIndex);
		setBusy(true);
		new Thread(new Runnable() {
			public void run() {
				if (engine == null) {
					// the interpreter waits until the plug-ins are loaded
					engine = new Interpreter();
					engine.setOutputPane(output);
				}
				new MonitorTask(MainController.this).run();
			}
		}).start();
	}

	/**
	 * Copies the account settings of the window into the run's settings.
	 *
	 * @return false if they are not valid
	 */
	private boolean applySettings() {
		context.setAccountSize(Long.valueOf(((Number) accountSize.getValue()).longValue()));
		context.setMaxBuy(Long.valueOf(((Number) maxBuy.getValue()).longValue()));
		context.setBarvolumeTradeLimit(Long.valueOf(((Number) volumeLimit.getValue()).longValue()));
		context.setBacktestFromDate(pojoIndex.getDownloadFrom());
		context.setBacktestToDate(dateChooser.getDate());
		ValidationResult result = context.validate(context);
		if (result.hasErrors()) {
			JOptionPane.showMessageDialog(this, result.getMessagesText(), "Backtest", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Creates the script strategy, records the strategy in the history and starts
	 * the engine; waits for a single run to finish. Runs off the event thread.
	 */
	private void runStrategy(boolean optimise) {
		try {
			SwingUtilities.invokeAndWait(new RunScriptTask(this, optimise, this));
			if (strategy == null) {
				return;
			}
			try {
				selected.setDatasetFrom(context.getBacktestFromDate());
				selected.setDatasetTo(context.getBacktestToDate());
				if (!selected.isPersistent() || selected.hasChanged()) {
					historyDao.insert(selected);
					historyDao.save();
					selected.setScriptCopy(selected.getScript());
				}
			} catch (Throwable t) {
				ErrorReporter.reportException(t);
			}
			DataSource ds = AppContext.getDataSource();
			if (optimise) {
				// a first pass over the data lets the script declare its parameters
				strategy.running = true;
				strategy.runBacktest(ds, true);
				strategy.runOptimizeInBackground(ds);
				return;
			}
			synchronized (lockOf(this)) {
				strategy.runInBackground(ds);
				lockOf(this).wait();
			}
			SwingUtilities.invokeLater(new ReloadTask(this));
		} catch (Throwable t) {
			ErrorReporter.reportException(t);
		} finally {
			setBusy(false);
			setSuppressed(false);
			SwingUtilities.invokeLater(new BusyResetTask(this));
		}
	}

	/**
	 * Reloads the history after a run and selects the strategy of the run.
	 */
	static void reload(MainController controller, ScriptStrategy strategy) {
		new TreeTableInitializer(controller).run();
		if (strategy != null && strategy.script != null) {
			int row = controller.findRow(strategy.script);
			if (row != -1) {
				SwingUtilities.invokeLater(new RowSelector(controller, row));
			}
		}
	}

	/**
	 * Marks the script of the editor as stored.
	 */
	static void stop(MainController controller) {
		controller.selected.setScriptCopy(controller.selected.getScript());
	}

	static void refresh(MainController controller) {
		if (controller.refreshing) {
			return;
		}
		controller.setRefreshing(true);
		new Thread(new RefreshTask(controller)).start();
	}

	static void toggle(MainController controller, ActionEvent e) {
		controller.context.setDebuggerEnabled(((AbstractButton) e.getSource()).isSelected());
	}

	static void primaryActionPerformed(MainController controller, ActionEvent e) {
		controller.run(false);
	}

	static void secondaryActionPerformed(MainController controller, ActionEvent e) {
		controller.run(true);
	}

	static void groupActionPerformed(MainController controller, ActionEvent e) {
		controller.context.setBacktestToDate(controller.dateChooser.getDate());
	}

	/**
	 * @return the monitor a run notifies when it is finished
	 */
	static MainController lockOf(MainController controller) {
		return controller;
	}

	static JTable getTable(MainController controller) {
		return controller.treeTable;
	}

	static JXTreeTable getTreeTable(MainController controller) {
		return controller.treeTable;
	}

	static JTextComponent getEditor(MainController controller) {
		return controller.editor;
	}

	static JButton getSaveButton(MainController controller) {
		return controller.buttonPanel.saveButton;
	}

	static JTabbedPane getTabs(MainController controller) {
		return controller.mainTabs;
	}

	static JTable getGroupTable(MainController controller) {
		return controller.groupTable;
	}

	static JXDatePicker getDateChooser(MainController controller) {
		return controller.dateChooser;
	}

	static JButton getPrimaryButton(MainController controller) {
		return controller.primaryButton;
	}

	static JButton getSecondaryButton(MainController controller) {
		return controller.secondaryButton;
	}

	static StrategyDao getHistoryDao(MainController controller) {
		return controller.historyDao;
	}

	static PortfolioTreeTableModel getHistoryModel(MainController controller) {
		return controller.historyModel;
	}

	static void setHistoryModel(MainController controller, PortfolioTreeTableModel model) {
		controller.historyModel = model;
		model.getButton().addMouseListener(new TreeNodeRemovalMouseListener(controller));
	}

	static void setSelecting(MainController controller, boolean selecting) {
		controller.selecting = selecting;
	}

	static int getSelectedRow(MainController controller) {
		return controller.selectedRow;
	}

	static void setSelectedRow(MainController controller, int row) {
		controller.selectedRow = row;
	}

	static void setRow(MainController controller, int row) {
		controller.selectedRow = row;
	}

	void setSuppressed(boolean suppressed) {
		selecting = suppressed;
	}

	int rowOf() {
		return selectedRow;
	}

	JXTreeTable view() {
		return treeTable;
	}

	PortfolioTreeTableModel historyModel() {
		return historyModel;
	}

	StrategyDao strategies() {
		return historyDao;
	}

	JTextComponent scriptField() {
		return editor;
	}

	/**
	 * @return the pane the script writes its messages to
	 */
	JTextPane listenerOf() {
		return output;
	}

	JTabbedPane mainTabs() {
		return mainTabs;
	}

	JTabbedPane resultTabs() {
		return resultTabs;
	}

	JXBusyLabel busyLabel() {
		return busyLabel;
	}

	JLabel titleLabel() {
		return titleLabel;
	}

	JLabel detailLabel() {
		return detailLabel;
	}

	JXTable getRates() {
		return rates;
	}

	JXTable getDisplayOptions() {
		return displayOptions;
	}

	JTable resultsTable() {
		return resultsTable;
	}

	JTable getResultsTable() {
		return resultsTable;
	}

	JButton getRunButton() {
		return primaryButton;
	}

	/**
	 * Shows the optimisation results.
	 */
	void updateView() {
		mainTabs.setSelectedIndex(1);
	}

	boolean isBusy() {
		return busy;
	}

	void setBusy(boolean busy) {
		this.busy = busy;
	}

	void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	void setLoading(boolean loading) {
		this.loading = loading;
	}
}
