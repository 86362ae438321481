/*
 * Swing panel for editing, saving and running scripts against a group of instrument datasets, then
 * listing the rows a screener matched and drawing script-defined plots on a chart. The constructor
 * builds the components, binds the range controls to a RangeSettings bean, fills the symbol table
 * and registers selection listeners. A run checks the range, copies the editor text into the
 * current script and starts a LoadDatasetsWorker. screenDataset parses and walks that script with
 * the shared plugin interpreter for one dataset and queues at most one result row. applyPlots
 * reparses it with a fresh interpreter for chart overlays. Every UI string and layout spec is read
 * by index from a labels array filled by the static initializer; helper classes reach private
 * state through the static accessors.
 */
package ixnenia.datasets2;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.sosnoski.util.array.DoubleArray;
import com.sosnoski.util.array.ObjectArray;

import de.javasoft.synthetica.addons.SyntheticaAddonsUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.BufferedTreeNodeStream;
import org.antlr.runtime.tree.CommonTree;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.painter.BusyPainter;
import org.jfree.chart.plot.XYPlot;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.ErrorReporter;
import ixnenia.browser.DatasetCache;
import ixnenia.core.Dataset;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.DatabaseConnection;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.Script;
import ixnenia.dao.StockDataset;
import ixnenia.exceptions.CancelActionException;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.feed.DataSource;
import ixnenia.model2.InstrumentTableModel;
import ixnenia.model2.ResultMap;
import ixnenia.plugin.PlotPlugin;
import ixnenia.plugin.ScreenerPlugin;
import ixnenia.script.Interpreter;
import ixnenia.script.ScriptEvaluator;
import ixnenia.script.ScriptLexer;
import ixnenia.script.ScriptOperators;
import ixnenia.script.ScriptParser;
import ixnenia.script.ScriptTreeWalker;
import ixnenia.script.ScriptTreeWalker2;
import ixnenia.syntax.ScriptEditPanel;
import ixnenia.ui2.NumberFieldSupport;
import ixnenia.ui2.TableRenderers;
import ixnenia.util.DataSummary;

/**
 * Script type is fixed to Script.TYPE_THREE, both here and in getScriptType, so the superclass
 * only loads and saves scripts of that type for this panel.
 */
public class ScriptPanel extends ScriptEditPanel {


	/**
	 * Group whose datasets are screened; assigned from outside through setCurrentGroup. While it
	 * is null, loadDatasets warns and returns, and toggleButtons does nothing.
	 */
	private GroupDataset currentGroup;
	/**
	 * Benchmark for every walk and the series that a day-count range counts back from; set by
	 * loadDatasets to a cached dataset, a composite parent or the longest series.
	 */
	private Dataset currentDataset;
	/**
	 * Static, so one stream is shared by all panels and is replaced on every parse by parseScript
	 * or screenDataset.
	 */
	public static BufferedTreeNodeStream treeStream;
	/**
	 * Reset to null at the start of each run; screenDataset rebuilds it from the series names of
	 * the first screener match of that run.
	 */
	private ResultMap resultMap;
	/**
	 * -1 means no row is selected; read and written only through the static accessors.
	 */
	private int selectedRow = -1;
	/**
	 * Bean behind the range controls; the constructor's bindings write user input into it, and
	 * screenDataset reads it and may raise numberOfDays to 1.
	 */
	private RangeSettings criteria = new RangeSettings();
	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	private DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.SHORT);


	/**
	 * Interpreter for screener runs; runScript points it at scriptContext, and screenDataset casts
	 * its scope to ScriptEvaluator to reach the screener plugin.
	 */
	private Interpreter pluginRegistry = new Interpreter();
	/**
	 * Taken once from AppContext at construction and used for every later load and save.
	 */
	private final DataSource dataService;
	private ScriptEvaluator scriptContext;

	

	/**
	 * initComponents must run first, because the adapter, bindings, highlighters and super.init
	 * all use component fields that are null until it has run.
	 */
	public ScriptPanel() {
		super();
		initComponents();
		// The second argument asks the adapter to observe property changes on the criteria bean.
		criteriaAdapter = new BeanAdapter(criteria, true);
		dataService = AppContext.getDataSource();
		scriptContext = new ScriptEvaluator(pluginRegistry);
		// Hands the superclass the editor, chart table, save button and evaluator that its shared
		// script handling works on.
		super.init(Script.TYPE_THREE, scriptEditor, chartView, saveButton, null, scriptContext);
		Highlighter highlighter = null;
		// The stripe base colour depends on whether the default text background is dark; the
		// second stripe colour comes from the UIManager key stored in labels[3].
		if (SyntheticaAddonsUtilities.isDefaultTextBackgroundDark()) {
			highlighter = HighlighterFactory.createAlternateStriping(new Color(0x2c3747),
				UIManager.getColor(labels[3]));
		} else {
			highlighter = HighlighterFactory.createAlternateStriping(Color.WHITE,
				UIManager.getColor(labels[3]));
		}
		
		symbolTable.setHighlighters(highlighter);
		chartView.setHighlighters(highlighter);
		resultTable.setHighlighters(highlighter);
		// Both radio buttons are bound to the same value model, so picking either one writes its
		// choice value into the bean's range-type property.
		BeanAdapter.SimplePropertyAdapter rangeTypeModel = criteriaAdapter.getValueModel(labels[1]);
		Bindings.bind(fixedRangeButton, rangeTypeModel, "");
		Bindings.bind(relativeRangeButton, rangeTypeModel, "");
		// The day-count field only accepts whole numbers from 1 to 9999.
		NumberFieldSupport.applyNumberFormat(numberOfDaysField, 1L, 9999L, "");
		Bindings.bind(numberOfDaysField, criteriaAdapter.getValueModel(labels[5]));
		// Each date picker is bound to a bean property through the picker property named by
		// labels[6].
		Bindings.bind(rangeFromPicker, labels[6], criteriaAdapter.getValueModel(labels[4]));
		Bindings.bind(rangeToPicker, labels[6], criteriaAdapter.getValueModel(labels[7]));
		Bindings.bind(optionCheckBox, criteriaAdapter.getValueModel(labels[2]));
		CompositeBuilder builder = new CompositeBuilder();
		InstrumentDao instrumentDao = new InstrumentDao();
		// Replaces the placeholder model set in initComponents with one holding the stock datasets
		// built for the data source's provider.
		List<StockDataset> stocks = builder.build(dataService.getProvider());
		InstrumentTableModel symbolModel = new InstrumentTableModel();
		symbolModel.setInstruments(stocks);
		symbolTable.setModel(symbolModel);
		TableRenderers.installRenderers(symbolTable);
		// Selection listeners are attached after the final models are set, so both tables report
		// changes from the models shown.
		DatasetTableAccess symbolSelectionListener = new DatasetTableAccess(this);
		symbolTable.getSelectionModel().addListSelectionListener(
			symbolSelectionListener);
		SelectionChangeListener resultSelectionListener = new SelectionChangeListener(this);
		resultTable.getSelectionModel().addListSelectionListener(resultSelectionListener);
		// Loads the saved scripts of this panel's type through the superclass.
		reloadScripts();


	}

	@Override
	protected void toggleButtons() {
		if (currentGroup != null) {
			// Does nothing until a group is chosen; EnableButtonTask is queued on the event
			// dispatch thread instead of running here.
			SwingUtilities.invokeLater(new EnableButtonTask(this));
		}

	}

	@Override
	protected void toggleSaveButton() {
		// Save is enabled only while the current script differs from its saved state.
		saveButton.setEnabled(getScript().hasChanged());
	}

	@Override
	protected Integer getScriptType() {
		return Script.TYPE_THREE;
	}

	@Override
	protected void afterScriptDelete() {
		
	}
	
	private void saveNewScript(ActionEvent evt) {
		// Saves under a fresh Script object, so the current one is left untouched.
		save(new Script());
	}

	private void saveScript(ActionEvent evt) {
		save(getScript());
	}

	public void loadDatasets() {
		// Cleared first, so an early return leaves no dataset from an earlier group in place.
		currentDataset = null;
		boolean success = false;
		if (currentGroup == null) {
				AppContext.getMain().showWarning(
					labels[11],
					labels[13]);
			return;
		}

		// A static cache keyed by group name; this class is different from the
		// ixnenia.browser.DatasetCache used further down.
		Dataset cachedDataset = ixnenia.DatasetCache.getDataset(this.currentGroup.getName());
		if (cachedDataset != null) {
			currentDataset = cachedDataset;
			// A cached dataset whose stock list is empty is not reused and falls through to a
			// fresh load.
			if (currentDataset != null && currentDataset.getStockList().size() > 0) return;
		} 
			System.out.println(labels[16] + Runtime.getRuntime().totalMemory());
			System.out.println(labels[15]);
		// Summary taken before loading; it is printed when the method ends.
		DataSummary summary = new DataSummary().summarize();
		DatasetCache cache = new DatasetCache();
		cache.loadStockDatasets(dataService, currentGroup, currentGroup
			.getInterval());
		List<Dataset> result = cache.getDatasetsFor(currentGroup);
		// With more than 10 datasets the user is offered a cancel, which leaves currentDataset
		// null.
		if (result.size() > 10 && AppContext.getMain().shouldCancelLoad())
			return;
		Iterator<Dataset> i = result.iterator();
		boolean continueQuery = false;
		int longestList = 0;
		int currentFailures = 0;
		int updateFailures = 0;
		double latestDataPoint = 0.0;
		// The scan tracks the latest last timestamp seen; longestList restarts at 0 whenever a
		// dataset raises that maximum and grows by one for each dataset with data that does not.
		// Last times 5, 7, 7, 6 give longestList 2.
		while (i.hasNext()) {
			Dataset stock = i.next();
			if (stock.getTime().size() != 0) {
				double last = stock.getTime().get(stock.getTime().size() - 1);
				if (latestDataPoint < last) {
					latestDataPoint = last;
					longestList = 0;
				} else {
					longestList++;
				}
			}

			// A dataset without data counts as a failure; an update is tried only for datasets
			// with data, while fewer than three updates have been tried and no session exists.
			if (!stock.isDataAvailable()) {
				currentFailures++;
			} else if (updateFailures < 3 && AppContext.getSession() == null) {
				double lastSaved = stock.getTime().get(stock.getTime().size() - 1);
				try {
					// Looks up the stored instrument, saves data from its stored end date onward,
					// makes sure the tables exist and reloads it. If the reloaded series ends
					// later than before, newer data exists, so the scan stops with success set.
					StockDataset dataset = new InstrumentDao().findBySymbol(
						currentGroup.getId(), stock.getSymbol(), dataService
							.getProvider());
					Calendar fromDate = new GregorianCalendar();
					fromDate.setTime(dataset.getDatTo());
					AppContext.getDataSource().saveDataset(dataService.getProvider(),
						currentGroup.getIntervalLabel(), dataset, fromDate, stock);
					DatabaseConnection.createTables();
					Dataset updated = dataService.loadDataset(dataset);
					// Counts tries rather than errors: it rises after every reload, whatever the
					// outcome, and caps the loop at three updates.
					updateFailures++;
					if (updated.getTime().get(updated.getTime().size() - 1) > lastSaved) {
						success = true;
						break;
					}
				} catch (SQLException ex) {
					ErrorReporter.reportException(ex);
				} catch (CancelActionException ex) {
					Logger.getLogger(ScriptPanel.class.getName()).log(
						Level.SEVERE, null, ex);
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
					Logger.getLogger(ScriptPanel.class.getName()).log(
						Level.SEVERE, null, e);
				}
			}
			// too many symbols without data: offer a full reload and stop checking
			if (currentFailures > result.size() / 20) {
				// Forces the reload question after the loop to be skipped, because longestList can
				// no longer be below half the count.
				longestList = Integer.MAX_VALUE;
				if (AppContext.getMain().showOkCancelQuestion(
					labels[17], labels[19])) {
					AppContext.getMain().reloadGroup(currentGroup);
					cache.loadStockDatasets(dataService, currentGroup, currentGroup
						.getInterval());
					result = cache.getDatasetsFor(currentGroup);
				}
				break;
			}

		}
		// Half the count uses integer division, so 4 datasets need longestList below 2 before the
		// user is asked about reloading.
		if (success || longestList < result.size() / 2) {
			continueQuery = AppContext.getMain().showOkCancelQuestion(
				labels[17], labels[14]);
		}
		if (continueQuery) {
			AppContext.getMain().reloadGroup(currentGroup);
			cache.loadStockDatasets(dataService, currentGroup, currentGroup
				.getInterval());
			result = cache.getDatasetsFor(currentGroup);

		}
		// When the group has a composite, the parent of the first dataset becomes the benchmark;
		// this needs at least one dataset in the result.
		if (currentGroup.getComposite() != null
			&& !currentGroup.getComposite().equals(""))
			currentDataset = result.get(0).getParent();
		// Picks the dataset with the most time points; the comparison is strict, so the first one
		// wins a tie (sizes 100, 250, 250 pick the second). The previous pick's stock list is
		// cleared, so only the final choice holds the list.
		if (currentDataset == null) {

			int longest = 0;
			for (Dataset stock : result) {
				if (stock.getTime().size() > longest) {
					if (currentDataset != null)
						currentDataset.setStockList(null);
					currentDataset = stock;
					currentDataset.setStockList(result);
					longest = stock.getTime().size();
				}
			}
		}
		// Stores the choice so the next call for this group can skip loading.
		ixnenia.DatasetCache.putDataset(this.currentGroup.getName(), currentDataset);
		System.out.println(labels[18]
			+ summary.describe() + labels[12]);
		System.out.println(labels[16] + Runtime.getRuntime().totalMemory());
	}

	

	private void runScript(ActionEvent evt) {
		// The range controls stay disabled while a run is in progress.
		fixedRangeButton.setEnabled(false);
		relativeRangeButton.setEnabled(false);
		numberOfDaysField.setEnabled(false);
		rangeFromPicker.setEnabled(false);
		rangeToPicker.setEnabled(false);
		optionCheckBox.setEnabled(false);;
		rangeLabel.setEnabled(false);
		if (criteria.getRangeType().equals("")) {
			// For the range type matched here both dates are needed; each missing date gets its
			// own error before the combined check ends the run.
			if (criteria.getRangeFrom() == null)
						AppContext.getMain().showError(
					labels[11],
					labels[8]);
			if (criteria.getRangeTo() == null)
							AppContext.getMain().showError(
					labels[11],
					labels[9]);
			if (criteria.getRangeFrom() == null || criteria.getRangeTo() == null) {
				// nothing runs: the controls come back as after a run
				new LoadDatasetsWorker(this).done();
				return;
			}
		}
		// The busy label shows progress until the run finishes.
		busyLabel.setVisible(true);
		busyLabel.setBusy(true);
		busyLabel.setText(labels[10]);
		// Cleared so the first screener match of this run builds fresh result columns.
		resultMap = null;
		// The trimmed editor text is what both parsers later read through getScript.
		getScript().setScript(scriptEditor.getText().trim());
		// Tab 1 is the results tab added second in initComponents.
		scriptTabs.setSelectedIndex(1);
		// Points the plugin interpreter back at the panel's evaluator before the worker uses it.
		pluginRegistry.setEvaluator(scriptContext);
		LoadDatasetsWorker worker = new LoadDatasetsWorker(this);
		worker.execute();

	}

	public void applyPlots(ChartPanel2 chartPanel) {
		try {
			// Removes earlier overlays first: renderers and datasets from index 1 upward are
			// nulled, leaving the main series at index 0.
			chartPanel.clearPlots();
			for (int i = 1; i < chartPanel.getPlot().getRendererCount(); i++) {
				chartPanel.getPlot().setRenderer(i, null);
				chartPanel.getPlot().setDataset(i, null);
			}
			
			// The subplot list is copied first, so removing plots from the combined plot does not
			// change the list being looped over; the first subplot is kept.
			List subplots = new ArrayList(chartPanel.getCombinedPlot().getSubplots());
			subplots.remove(0);
			for (XYPlot p : (List<XYPlot>) subplots) {
				chartPanel.getCombinedPlot().remove(p);
			}
			
			// A separate interpreter with its own evaluator keeps plot runs from changing the
			// screener's pluginRegistry state.
			Interpreter plotInterpreter = new Interpreter();
			plotInterpreter.setEvaluator(new ScriptEvaluator(plotInterpreter));
			
				// clearOutput is true here and parseScript passes it to setStopped.
				ScriptTreeWalker2 walker = parseScript(chartPanel.getDataset(), plotInterpreter, true);
			// Each plot plugin collected during the walk draws on the chart before it is
			// registered with it.
			for (PlotPlugin plot : walker.getPlots()) {
				plot.execute(chartPanel);
				chartPanel.addPlot(plot);
			}
		} catch (ScriptExecutionException ex) {
			// Failures are only logged, so the chart is left with whatever plots were added before
			// the error.
			Logger.getLogger(ScriptPanel.class.getName()).log(
					Level.SEVERE, null, ex);

		} catch (Exception ex) {
			Logger.getLogger(ScriptPanel.class.getName()).log(
					Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Parses the current script and runs it on the given dataset.
	 */
	private ScriptTreeWalker2 parseScript(Dataset dataset, Interpreter interpreter, boolean clearOutput)
		throws Exception {
		
		// Runs lexer, token stream, parser, AST, tree stream and walker in that order; the parser
		// and walker share one interpreter, so what the parser sets up is there during the walk.
		ANTLRStringStream in =
			new ANTLRStringStream(getScript().getScript());
		ScriptLexer lexer = new ScriptLexer(in);
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		ScriptParser parser = new ScriptParser(tokens);
		parser.setInterpreter(interpreter);
		CommonTree tree = (CommonTree) parser.parse().getTree();
		// create a stream of tree nodes from our AST
		treeStream = new ScriptTreeWalker(tree);
		ScriptTreeWalker2 walker = new ScriptTreeWalker2(treeStream);
		walker.setInterpreter(interpreter);
		// The walk sees two series: currentDataset as the benchmark and the given dataset as its
		// subject.
		walker.setBenchmark(currentDataset);
		walker.setDataset(dataset);
		interpreter.setStopped(clearOutput);
		// The title and label come from currentScript, while the parsed text comes from
		// getScript().
		interpreter.setTitle(currentScript.getScript());
		interpreter.setLabel(currentScript.getName());
		walker.execute();
		return walker;

	}

	/**
	 * Runs the script as a screener on the given dataset and queues the
	 * first matching row for the result table.
	 */
	private ScriptTreeWalker2 screenDataset(Dataset data)
		throws RecognitionException {
		// The screener's map is cleared before each dataset, so matches found in the previous
		// dataset are not read for this one.
		ScreenerPlugin screener = ((ScriptEvaluator) pluginRegistry.getScope())
			.getScreenerPlugin();
		if (screener != null) {
			screener.getMap().clear();
		}

		ANTLRStringStream in =
			new ANTLRStringStream(getScript().getScript());
		ScriptLexer lexer = new ScriptLexer(in);
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		// Output, operators, title and label are set on the shared interpreter before parsing,
		// because the parser is handed that same interpreter.
		pluginRegistry.setOutputPane(logPane);
		ScriptOperators operators = new ScriptOperators();
		operators.setContext(pluginRegistry);
		pluginRegistry.getScope().execute(operators);
		pluginRegistry.setTitle(currentScript.getScript());
		pluginRegistry.setLabel(currentScript.getName());
		ScriptParser parser = new ScriptParser(tokens);
		parser.setInterpreter(pluginRegistry);
		CommonTree tree = (CommonTree) parser.parse().getTree();
		// create a stream of tree nodes from our AST
		pluginRegistry.getScope().setFailed(criteria.isDebuggerEnabled());
		treeStream = new ScriptTreeWalker(tree);
		// Unlike parseScript, this tree stream also gets the token stream.
		treeStream.setTokenStream(tokens);

		ScriptTreeWalker2 walker = new ScriptTreeWalker2(treeStream);
		walker.setInterpreter(pluginRegistry);
		walker.setBenchmark(currentDataset);
		walker.setDataset(data);

		walker.execute();
		// After the walk the dataset must have a filter; without one the run fails with the
		// message in labels[0]. Without a screener plugin no row is produced and null is returned.
		if (data.getFilter() == null) throw new ScriptExecutionException(labels[0]);
		if (screener == null) return null;
		Map<Dataset, Map<String, DoubleArray>> memory = screener.getMap();
		Calendar fromCalendar = new GregorianCalendar();
		Calendar toCalendar = new GregorianCalendar();
		// A day count below 1 is raised to 1 in the bean itself.
		if (criteria.getNumberOfDays() < 1L) criteria.setNumberOfDays(1L);
		if (criteria.getRangeType().equals("")) {
			// For the range type matched here, the window starts numberOfDays points before the
			// end of currentDataset and has no upper bound; with 500 points and 20 days it starts
			// at index 480, and with 10 points and 20 days the start is raised to index 0. Time
			// values are read as epoch milliseconds.
			int loopFrom = currentDataset.getTime().size()
				- criteria.getNumberOfDays().intValue();
			if (loopFrom < 0) loopFrom = 0;
			fromCalendar.setTime(new Date((long) currentDataset.getTime().get(loopFrom)));
			toCalendar = null;
		} else {
			// Otherwise the window runs from the first picker date to the second, both inclusive.
			fromCalendar.setTime(criteria.getRangeFrom());
			toCalendar.setTime(criteria.getRangeTo());
		}
		if (memory.size() > 0) {
			// The first match of a run sets the result columns from the series names of whichever
			// map entry comes first, then waits on the event dispatch thread for the table
			// refresh. invokeAndWait cannot be called from that thread, so this path expects a
			// background caller.
			if (resultMap == null) {
				Map<String, DoubleArray> series = memory
					.values().iterator().next();
				resultMap = new ResultMap(series.keySet());
				try {
					SwingUtilities.invokeAndWait(new RefreshTableTask(this));
				}
				catch (InterruptedException ex) {
					Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE,
						null, ex);
				}
				catch (InvocationTargetException ex) {
					Logger.getLogger(ScriptPanel.class.getName()).log(Level.SEVERE,
						null, ex);
				}
			}

			// Filter flags are scanned in time order; the first flagged index inside the window
			// yields one row and the method returns, so each dataset gives at most one row, its
			// earliest match in range.
			for (int i = 0; i < data.getFilter().size(); i++) {
				if (data.getFilter().get(i)) {
					long timestamp = (long) data.getTime().get(i);
					if (timestamp >= fromCalendar.getTimeInMillis()
						&& (toCalendar == null || timestamp <= toCalendar
							.getTimeInMillis())) {
						Map<String, DoubleArray> values = memory.get(data);
						// Row layout: the dataset, its symbol, the match date, then the value at
						// that index for each series in the map's value order.
						ObjectArray row = new ObjectArray(2 + values.size());
						row.add(data);
						row.add(data.getSymbol());
						row.add(new Date((long) data.getTime().get(i)));
						for (DoubleArray array : values.values()) {
							Double value = array.get(i);
							row.add(value);
						}

						// The row is added later on the event dispatch thread, not here.
						SwingUtilities.invokeLater(new UpdateSelectionTask(
							this, row));
						return walker;
					}
				}
			}
		}

		return walker;
	}

	private void newScript(ActionEvent evt) {
		// Clears the editor for a new script through the superclass.
		createNewScript();
	}



	@Override
	protected void showScript() {
		// Tab 0 is the editor tab, so showing a script brings the editor forward.
		scriptTabs.setSelectedIndex(0);

	}

	/**
	 * Builds and lays out all components; every text and FormLayout column or row spec is read
	 * from labels, so the static initializer must have filled it, which class initialization
	 * ensures before any instance exists.
	 */
	private void initComponents() {
		DefaultComponentFactory componentFactory = DefaultComponentFactory
			.getInstance();

		topPanel = new JPanel();
		filterPanel = new JPanel();
		separator = componentFactory.createSeparator(
			labels[21]);
		fixedRangeButton = new JRadioButton();
		numberOfDaysField = new JFormattedTextField();
		relativeRangeButton = new JRadioButton();
		rangeFromPicker = new JXDatePicker();
		rangeLabel = new JLabel();
		rangeToPicker = new JXDatePicker();
		optionCheckBox = new JCheckBox();
		scriptTabs = new JTabbedPane();
		scriptScrollPane = new RTextScrollPane();
		scriptEditor = new RSyntaxTextArea();
		resultScrollPane = new JScrollPane();
		resultTable = new JXTable();
		tableScrollPane = new JScrollPane();
		symbolTable = new JXTable();
		bottomTabs = new JTabbedPane();
		chartScrollPane = new JScrollPane();
		// The chart table is created with this panel and no second argument.
		chartView = new DatasetTable(this, null);
		logScrollPane = new JScrollPane();
		logPanel = new JPanel();
		logPane = new JTextPane();
		buttonPanel = new JPanel();
		busyLabel = new JXBusyLabel();
		busyLabel.setText(labels[44]);
		// A rounded rectangle repeated around a 14-pixel circle; 23 points with a trail of 15 set
		// how the spinner animates.
		BusyPainter painter = new BusyPainter(
		new RoundRectangle2D.Float(0, 0, 5f, 5.3f, 10, 10), new Ellipse2D.Float(
		2.5f, 2.5f, 14, 14));
		painter.setTrailLength(15);
		painter.setPoints(23);
		painter.setFrame(7);
		// A fixed 19 by 19 empty icon keeps the label the same size while the painter draws the
		// spinner.
		busyLabel.setIcon(new EmptyIcon(19,19));
		busyLabel.setBusyPainter(painter);
		runButton = new JButton();
		saveButton = new JButton();
		deleteButton = new JButton();
		helpButton = new JButton();
		CellConstraints cc = new CellConstraints();

		// ======== this ========
		setBorder(Borders.DLU7_BORDER);
		setPreferredSize(new Dimension(700, 500));
		// The outer form holds the top panel at (1,1) and the button row at (1,3).
		setLayout(new FormLayout(
			labels[23],
			labels[33]));

		// ======== topPanel ========
		{
			// Top grid: filter panel and script tabs in row 1, symbol table and bottom tabs in row
			// 2.
			topPanel.setLayout(new FormLayout(
				labels[24],
				labels[37]));

			// ======== filterPanel ========
			{
				filterPanel.setLayout(new FormLayout(
					labels[41],
					labels[45]));
				filterPanel.add(separator, cc.xywh(1, 1, 5, 1));

				// ---- fixedRangeButton ----
				fixedRangeButton.setText(labels[35]);
				filterPanel.add(fixedRangeButton, cc.xywh(1, 3, 3, 1));
				filterPanel.add(numberOfDaysField, cc.xy(5, 3));

				// ---- relativeRangeButton ----
				relativeRangeButton.setText(labels[43]);
				filterPanel.add(relativeRangeButton, cc.xy(1, 5));
				filterPanel.add(rangeFromPicker, cc.xywh(3, 5, 3, 1));

				// ---- rangeLabel ----
				rangeLabel.setText(labels[29]);
				filterPanel.add(rangeLabel, cc.xywh(1, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
				filterPanel.add(rangeToPicker, cc.xywh(3, 7, 3, 1));

				// ---- optionCheckBox ----
				optionCheckBox.setText(labels[39]);
				filterPanel.add(optionCheckBox, cc.xywh(3, 9, 3, 1));
			}
			topPanel.add(filterPanel, cc.xy(1, 1));

			// ======== scriptTabs ========
			{
				scriptEditor.setName(labels[28]);
				scriptScrollPane.setViewportView(scriptEditor);
				scriptTabs.addTab(labels[25],
					scriptScrollPane);
			}

			// ======== resultScrollPane ========
			{

				// ---- resultTable ----
				resultTable.setModel(new DefaultTableModel(1, 0));
				// The result table starts with one row and no columns; it keeps this model until a
				// refresh task replaces it.
				resultScrollPane.setViewportView(resultTable);
			}
			scriptTabs.addTab(labels[34],
				resultScrollPane);
			topPanel.add(scriptTabs, cc.xy(3, 1));

			// ======== tableScrollPane ========
			{

				// ---- symbolTable ----
				symbolTable.setModel(new TypedTableModel(
					this, new Object[][] {}, new String[] {
						labels[42],
						labels[40],
						labels[38]}));
				symbolTable.setPreferredScrollableViewportSize(new Dimension(
					170, 100));
				tableScrollPane.setViewportView(symbolTable);
			}
			topPanel.add(tableScrollPane, cc.xy(1, 2));

			// ======== bottomTabs ========
			{

				// ======== chartScrollPane ========
				{
					chartScrollPane.setViewportView(chartView);
				}
				bottomTabs.addTab(labels[30],
					chartScrollPane);

				// ======== logScrollPane ========
				{

					// ======== logPanel ========
					{
						logPanel.setLayout(new FormLayout(
							labels[23],
							labels[32]));

						// ---- logPane ----
						logPane.setEditable(false);
						// The read-only log pane is the output pane that screenDataset gives to
						// the interpreter.
						logPanel.add(logPane, cc.xy(1, 1));
					}
					logScrollPane.setViewportView(logPanel);
				}
				bottomTabs.addTab(labels[46],
					logScrollPane);
			}
			topPanel.add(bottomTabs, cc.xy(3, 2));
		}
		add(topPanel, cc.xy(1, 1));

		// ======== buttonPanel ========
		{
			buttonPanel.setLayout(new FormLayout(
				labels[22],
				labels[20]));

			// ---- busyLabel ----
			busyLabel.setVisible(false);
			buttonPanel.add(busyLabel, cc.xy(1, 1));

			// ---- runButton ----
			runButton.setText(labels[36]);
			// Each button is wired through its own delegate object that holds this panel.
			runButton.addActionListener(new ActionDelegateThree(this));
			buttonPanel.add(runButton, cc.xy(3, 1));

			// ---- saveButton ----
			saveButton.setText(labels[27]);
			saveButton.addActionListener(new ActionDelegateFour(this));
			buttonPanel.add(saveButton, cc.xy(5, 1));

			// ---- deleteButton ----
			deleteButton.setText(labels[26]);
			deleteButton.addActionListener(new ActionDelegateOne(this));
			buttonPanel.add(deleteButton, cc.xy(7, 1));

			// ---- helpButton ----
			helpButton.setText(labels[31]);
			helpButton.addActionListener(new ActionDelegateTwo(this));
			buttonPanel.add(helpButton, cc.xy(9, 1));
		}
		add(buttonPanel, cc.xy(1, 3));
	}

	/**
	 * Component fields are assigned only in initComponents and are null until it runs.
	 */
	private JPanel topPanel;
	private JPanel filterPanel;
	private JComponent separator;
	private JRadioButton fixedRangeButton;
	private JFormattedTextField numberOfDaysField;
	private JRadioButton relativeRangeButton;
	private JXDatePicker rangeFromPicker;
	private JLabel rangeLabel;
	private JXDatePicker rangeToPicker;
	private JCheckBox optionCheckBox;
	private JTabbedPane scriptTabs;
	private RTextScrollPane scriptScrollPane;
	private RSyntaxTextArea scriptEditor;
	private JScrollPane resultScrollPane;
	private JXTable resultTable;
	private JScrollPane tableScrollPane;
	private JXTable symbolTable;
	private JTabbedPane bottomTabs;
	private JScrollPane chartScrollPane;
	private DatasetTable chartView;
	private JScrollPane logScrollPane;
	private JPanel logPanel;
	private JTextPane logPane;
	private JPanel buttonPanel;
	private JXBusyLabel busyLabel;
	private JButton runButton;
	private JButton saveButton;
	private JButton deleteButton;
	private JButton helpButton;
	/**
	 * Created in the constructor right after initComponents and used only for the bindings set up
	 * there.
	 */
	private BeanAdapter criteriaAdapter;

	// accessors for the panel's helper classes

	static void handleRunScript(ScriptPanel panel, ActionEvent evt) {
		// Static forwarders let helper classes in this package reach private methods and fields
		// without widening their access.
		panel.runScript(evt);
	}

	static void handleSaveScript(ScriptPanel panel, ActionEvent evt) {
		panel.saveScript(evt);
	}

	static void handleSaveNewScript(ScriptPanel panel, ActionEvent evt) {
		panel.saveNewScript(evt);
	}

	static void handleNewScript(ScriptPanel panel, ActionEvent evt) {
		panel.newScript(evt);
	}

	static ScriptTreeWalker2 screenDatasetFor(ScriptPanel panel, Dataset data) throws RecognitionException {
		// Passes RecognitionException and ScriptExecutionException from screenDataset on to the
		// caller unchanged.
		return panel.screenDataset(data);
	}

	static JXTable getResultTable(ScriptPanel panel) {
		return panel.resultTable;
	}

	static JXTable getSymbolTable(ScriptPanel panel) {
		return panel.symbolTable;
	}

	static ResultMap getResultMap(ScriptPanel panel) {
		return panel.resultMap;
	}

	static JXBusyLabel getBusyLabel(ScriptPanel panel) {
		return panel.busyLabel;
	}

	static Interpreter getPluginRegistry(ScriptPanel panel) {
		return panel.pluginRegistry;
	}

	static int getSelectedRow(ScriptPanel panel) {
		return panel.selectedRow;
	}

	static void setSelectedRow(ScriptPanel panel, int row) {
		// Any value is stored, with no check against the table's row count.
		panel.selectedRow = row;
	}

	static Dataset getDataset(ScriptPanel panel) {
		return panel.currentDataset;
	}

	static DataSource getDataService(ScriptPanel panel) {
		return panel.dataService;
	}

	static GroupDataset getCurrentGroup(ScriptPanel panel) {
		return panel.currentGroup;
	}

	static void setCurrentGroup(ScriptPanel panel, GroupDataset group) {
		// Changing the group does not clear currentDataset; loadDatasets does that when it next
		// runs.
		panel.currentGroup = group;
	}

	static DateFormat getDateFormat(ScriptPanel panel) {
		return panel.dateFormat;
	}

	static DateFormat getDateTimeFormat(ScriptPanel panel) {
		return panel.dateTimeFormat;
	}

	static JTabbedPane getScriptTabs(ScriptPanel panel) {
		return panel.scriptTabs;
	}

	static JRadioButton getFixedRangeButton(ScriptPanel panel) {
		return panel.fixedRangeButton;
	}

	static JRadioButton getRelativeRangeButton(ScriptPanel panel) {
		return panel.relativeRangeButton;
	}

	static JFormattedTextField getNumberOfDaysField(ScriptPanel panel) {
		return panel.numberOfDaysField;
	}

	static JXDatePicker getRangeFromPicker(ScriptPanel panel) {
		return panel.rangeFromPicker;
	}

	static JXDatePicker getRangeToPicker(ScriptPanel panel) {
		return panel.rangeToPicker;
	}

	static JCheckBox getOptionCheckBox(ScriptPanel panel) {
		return panel.optionCheckBox;
	}

	static JLabel getRangeLabel(ScriptPanel panel) {
		return panel.rangeLabel;
	}

	static JButton getHelpButton(ScriptPanel panel) {
		return panel.helpButton;
	}

static public int flowState = 0;
static {
    // Fills labels with 47 entries, indexes 0 to 46, one entry per pass of the loop; code always
    // refers to newcode.
    String[] newcode = new String[47];
    String[] code = newcode;
    int idx = 0;
    String olds = "";
    int chng = -1;
    // The labelled loop is left only through the break in the final case.
    decode:
    do {
        String news = olds;
        char[] array = news.toCharArray();
        int i = 0;
        while (i < array.length) {
            // Each character is XORed with one of five fixed values chosen by its position modulo
            // 5, so the key repeats every five characters.
            array[i] ^= (char) (i % 5 == 0 ? 23 : i % 5 == 1 ? 46
                    : i % 5 == 2 ? 76 : i % 5 == 3 ? 104 : 60);
            i++;
        }

        // Interning makes equal entries share one String instance.
        String olds1 = new String(array).intern();
        // chng starts at -1, so the first pass takes the default case and stores entry 0; case k
        // then stores entry k+1 and readies entry k+2. Each case loads the next source string into
        // olds.
        switch (chng) {
            case 0: {
                code[idx] = olds1;
                code = newcode;
                idx = 2;
                olds = "";
                chng = 1;
                break;
            }
            case 1: {
                code[idx] = olds1;
                code = newcode;
                idx = 3;
                olds = "";
                chng = 2;
                break;
            }
            case 2: {
                code[idx] = olds1;
                code = newcode;
                idx = 4;
                olds = "";
                chng = 3;
                break;
            }
            case 3: {
                code[idx] = olds1;
                code = newcode;
                idx = 5;
                olds = "";
                chng = 4;
                break;
            }
            case 4: {
                code[idx] = olds1;
                code = newcode;
                idx = 6;
                olds = "";
                chng = 5;
                break;
            }
            case 5: {
                code[idx] = olds1;
                code = newcode;
                idx = 7;
                olds = "";
                chng = 6;
                break;
            }
            case 6: {
                code[idx] = olds1;
                code = newcode;
                idx = 8;
                olds = "";
                chng = 7;
                break;
            }
            case 7: {
                code[idx] = olds1;
                code = newcode;
                idx = 9;
                olds = "";
                chng = 8;
                break;
            }
            case 8: {
                code[idx] = olds1;
                code = newcode;
                idx = 10;
                olds = "";
                chng = 9;
                break;
            }
            case 9: {
                code[idx] = olds1;
                code = newcode;
                idx = 11;
                olds = "";
                chng = 10;
                break;
            }
            case 10: {
                code[idx] = olds1;
                code = newcode;
                idx = 12;
                olds = "";
                chng = 11;
                break;
            }
            case 11: {
                code[idx] = olds1;
                code = newcode;
                idx = 13;
                olds = "";
                chng = 12;
                break;
            }
            case 12: {
                code[idx] = olds1;
                code = newcode;
                idx = 14;
                olds = "";
                chng = 13;
                break;
            }
            case 13: {
                code[idx] = olds1;
                code = newcode;
                idx = 15;
                olds = "";
                chng = 14;
                break;
            }
            case 14: {
                code[idx] = olds1;
                code = newcode;
                idx = 16;
                olds = "";
                chng = 15;
                break;
            }
            case 15: {
                code[idx] = olds1;
                code = newcode;
                idx = 17;
                olds = "";
                chng = 16;
                break;
            }
            case 16: {
                code[idx] = olds1;
                code = newcode;
                idx = 18;
                olds = "";
                chng = 17;
                break;
            }
            case 17: {
                code[idx] = olds1;
                code = newcode;
                idx = 19;
                olds = "";
                chng = 18;
                break;
            }
            case 18: {
                code[idx] = olds1;
                code = newcode;
                idx = 20;
                olds = "";
                chng = 19;
                break;
            }
            case 19: {
                code[idx] = olds1;
                code = newcode;
                idx = 21;
                olds = "";
                chng = 20;
                break;
            }
            case 20: {
                code[idx] = olds1;
                code = newcode;
                idx = 22;
                olds = "";
                chng = 21;
                break;
            }
            case 21: {
                code[idx] = olds1;
                code = newcode;
                idx = 23;
                olds = "";
                chng = 22;
                break;
            }
            case 22: {
                code[idx] = olds1;
                code = newcode;
                idx = 24;
                olds = "";
                chng = 23;
                break;
            }
            case 23: {
                code[idx] = olds1;
                code = newcode;
                idx = 25;
                olds = "";
                chng = 24;
                break;
            }
            case 24: {
                code[idx] = olds1;
                code = newcode;
                idx = 26;
                olds = "";
                chng = 25;
                break;
            }
            case 25: {
                code[idx] = olds1;
                code = newcode;
                idx = 27;
                olds = "";
                chng = 26;
                break;
            }
            case 26: {
                code[idx] = olds1;
                code = newcode;
                idx = 28;
                olds = "";
                chng = 27;
                break;
            }
            case 27: {
                code[idx] = olds1;
                code = newcode;
                idx = 29;
                olds = "";
                chng = 28;
                break;
            }
            case 28: {
                code[idx] = olds1;
                code = newcode;
                idx = 30;
                olds = "";
                chng = 29;
                break;
            }
            case 29: {
                code[idx] = olds1;
                code = newcode;
                idx = 31;
                olds = "";
                chng = 30;
                break;
            }
            case 30: {
                code[idx] = olds1;
                code = newcode;
                idx = 32;
                olds = "";
                chng = 31;
                break;
            }
            case 31: {
                code[idx] = olds1;
                code = newcode;
                idx = 33;
                olds = "";
                chng = 32;
                break;
            }
            case 32: {
                code[idx] = olds1;
                code = newcode;
                idx = 34;
                olds = "";
                chng = 33;
                break;
            }
            case 33: {
                code[idx] = olds1;
                code = newcode;
                idx = 35;
                olds = "";
                chng = 34;
                break;
            }
            case 34: {
                code[idx] = olds1;
                code = newcode;
                idx = 36;
                olds = "";
                chng = 35;
                break;
            }
            case 35: {
                code[idx] = olds1;
                code = newcode;
                idx = 37;
                olds = "";
                chng = 36;
                break;
            }
            case 36: {
                code[idx] = olds1;
                code = newcode;
                idx = 38;
                olds = "";
                chng = 37;
                break;
            }
            case 37: {
                code[idx] = olds1;
                code = newcode;
                idx = 39;
                olds = "";
                chng = 38;
                break;
            }
            case 38: {
                code[idx] = olds1;
                code = newcode;
                idx = 40;
                olds = "";
                chng = 39;
                break;
            }
            case 39: {
                code[idx] = olds1;
                code = newcode;
                idx = 41;
                olds = "";
                chng = 40;
                break;
            }
            case 40: {
                code[idx] = olds1;
                code = newcode;
                idx = 42;
                olds = "";
                chng = 41;
                break;
            }
            case 41: {
                code[idx] = olds1;
                code = newcode;
                idx = 43;
                olds = "";
                chng = 42;
                break;
            }
            case 42: {
                code[idx] = olds1;
                code = newcode;
                idx = 44;
                olds = "";
                chng = 43;
                break;
            }
            case 43: {
                code[idx] = olds1;
                code = newcode;
                idx = 45;
                olds = "";
                chng = 44;
                break;
            }
            case 44: {
                code[idx] = olds1;
                code = newcode;
                idx = 46;
                olds = "";
                chng = 45;
                break;
            }
            case 45: {
                // The last pass stores entry 46 and only then publishes the array to labels and
                // ends the loop.
                code[idx] = olds1;
                labels = newcode;
                break decode;
            }
            default: {
                code[idx] = olds1;
                code = newcode;
                idx = 1;
                olds = "";
                chng = 0;
                break;
            }
        }
    } while (true);

}

/**
 * Assigned once by the static initializer; an index above 46 throws
 * ArrayIndexOutOfBoundsException.
 */
private static final String[] labels;
}
