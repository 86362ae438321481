/*
 * Backtest engine driven by a script. Each evaluation lexes and parses the text with ANTLR, then
 * walks the tree over a dataset using one shared interpreter whose scope carries values between
 * steps. finish evaluates the script text for the datasets. onEvent re-evaluates it for one chart
 * and runs the plot plugins it yields. computePositionSize evaluates the separate rule text and
 * reads a result variable back. The static treeStream holds the tree last parsed so reportError
 * can point at a position, and the static errorFlag lets exitIfFlagged end the process after a
 * parse.
 */
package ixnenia.ui;

import com.sosnoski.util.array.DoubleArray;

import java.awt.Color;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.tree.BufferedTreeNodeStream;
import org.antlr.runtime.tree.CommonTree;
import org.jfree.chart.plot.XYPlot;

import ixnenia.ChartPanel2;
import ixnenia.ErrorHandler;
import ixnenia.Gui;
import ixnenia.Numbers;
import ixnenia.core.Dataset;
import ixnenia.dao.Strategy;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.plugin.PlotPlugin;
import ixnenia.script.ScriptLexer;
import ixnenia.script.ScriptTreeWalker;
import ixnenia.script.TokenBuffer;
import ixnenia.model.Position2;
import ixnenia.model.TradeSimulator;

/** 
 *	Interpreted script evaluation strategy. Evaluates the specified script for each dataset.
 */
public class ScriptStrategy extends BacktestEngine {
	/**
	 * Stored strategy that supplies the interpreter label and that initialize registers with the
	 * portfolio; the first two constructors leave it null.
	 */
	Strategy script;
	private ixnenia.script.Interpreter engine;
	/**
	 * Evaluator that finish creates on its first call in mode 0 and reuses afterwards.
	 */
	ixnenia.script.ScriptEvaluator	context;
	String scriptText;
	/**
	 * Null unless the four-argument constructor assigns it; computePositionSize parses it and
	 * describe returns it.
	 */
	String ruleText;// Position sizing rule

	/**
	 * Tree stream of the most recent parse, replaced by every evaluateScript and
	 * computePositionSize call, from which reportError reads the current node.
	 */
	public static BufferedTreeNodeStream treeStream;
	/**
	 * When true, reportError ends the process at the first error in mode 0.
	 */
	static Boolean exitOnError = false;
	/**
	 * Set by reportError when an error is not fatal; exitIfFlagged tests it after each parse.
	 */
	static Boolean errorFlag = false;
	
	/** Create an empty strategy. */
	public ScriptStrategy(String text) {
		this.engine = new ixnenia.script.Interpreter();
		scriptText = text;
	}

	/** Create an empty strategy with trade settings. */
	public ScriptStrategy(String text, AccountSettings settings) {
		this.engine = new ixnenia.script.Interpreter();
		scriptText = text;
		this.strategyConfig = settings;
	}
	
	public ScriptStrategy(Strategy script, String text, AccountSettings settings, MainController mainui) {
		super(mainui);
		this.engine = new ixnenia.script.Interpreter();
		this.script = script;
		int mode = MainController.mode;

		// Lines starting with either marker form the rule text; all other lines form the script
		StringBuilder scriptBuf = new StringBuilder();
		for(String line : text.split("")) {
			String lineUC = line.trim().toUpperCase();
			if(mode != 0) {
				return;
			}
			if(lineUC.startsWith(strings[5]) || lineUC.startsWith(strings[6])) {
				ruleText = line + "";
			} else {
				scriptBuf.append(line + "");
			}
		}
		scriptText = scriptBuf.toString();
		this.strategyConfig = settings;
	}
	
	/**
	 * In mode 0 the process exits with status -1 once errorFlag is set; otherwise the method
	 * returns and evaluation goes on.
	 */
	public static void exitIfFlagged() {
		if(MainController.mode == 0) {
			if(errorFlag) {
				System.exit(-1);
			}
			return;
		}
		System.exit(errorFlag ? 1 : 0);
	}

	/**
	 * Indexes by use: 5 and 6 are the rule-line markers, 2 and 3 prefix error output, 4 goes to
	 * the script error dialog, 7 prefixes per-symbol debug lines, and 1 and 0 name the scope
	 * variables used by position sizing.
	 */
	private static final String[] strings = initStrings(new String[] {
		"",	// 0
		"",	// 1
		"",	// 2
		"",	// 3
		"",	// 4
		"",	// 5
		"",	// 6
		""	// 7
	});

	/** Unmasks the string table. */
	private static String[] initStrings(String[] masked) {
		for(int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for(int pos = 0; pos < chars.length; pos++) {
				// The key's five values repeat, so position 6 is XORed with the same value as
				// position 1.
				chars[pos] = (char)(chars[pos] ^ mask(pos));
			}
			masked[n] = new String(chars).intern();
		}
		return masked;
	}

	private static int mask(int pos) {
		switch(pos % 5) {
		case 0:
			return 75;
		case 1:
			return 4;
		case 2:
			return 62;
		case 3:
			return 126;
		default:
			return 35;
		}
	}

	/**
	 * Print an error from processing a script
	 */
	public static void reportError(String err) {
		if(MainController.mode == 0) {
			if(treeStream != null) {				
				CommonTree node = (CommonTree)treeStream.LT(1);
				// Prefixes the message with the line of the next node and the column of the node
				// at the current index, both taken from the last tree stream.
				err = strings[3] + Integer.toString(node.getLine()) + "" + Integer.toString(((CommonTree)treeStream.get(treeStream.index())).getCharPositionInLine()) + " " + err;
			}
			System.err.println(strings[2] + err);
			// With exitOnError set the process stops at once; otherwise the error is kept in
			// errorFlag for exitIfFlagged.
			if(exitOnError) {
				System.exit(-1);
				return;
			}
			errorFlag = true;
		} else {
			errorFlag = exitOnError;
		}
	}
	
	@Override
	public void finish() throws Exception {
		int mode = MainController.mode;
		
		if(mode == 0) {
			
			// Only the first call builds the evaluator, so later runs reuse it and scope output is
			// cleared only that once.
			if(context == null) {
				// Create the evaluator
				context = new ixnenia.script.ScriptEvaluator(engine);
				engine.setEvaluator(context);
				// The debugger setting becomes the scope's failed flag, which later decides
				// whether a debug line is written for each symbol.
				engine.getScope().setFailed(strategyConfig.isDebuggerEnabled());
				// Clear any earlier output from the scope
				engine.getScope().clearOutput();	
			}
		}
		
		for(final Dataset seq : datasets) {
			if(mode == 0) {
				// Datasets with no time values are skipped without evaluation.
				if(seq.getTime().size() == 0) continue;
				// Clear trading variables.
				seq.setBuy(null);
				// Signals from an earlier run are cleared and the cursor set to 0 so this
				// evaluation starts at the first bar.
				seq.setShortSell(null);
				seq.setCover(null);
				seq.setSell(null);
				seq.setScore(null);
				seq.setSellafter(null);
				seq.setTrailstop(null);
				seq.setCursor(0);
				
				if(engine.getScope().isFailed()) {
					// Write debug output
					engine.getScope().writeMessage(strings[7] + seq.getSymbol(), Color.BLUE);
				}
			} else if(seq.getTime().size() != 0) {
				engine.getScope().writeMessage(strings[7] + seq.getSymbol(), Color.BLUE);
			}
			
			// Evaluated without highlight; the returned walker is not used here.
			evaluateScript(seq, false);
			
			if(mode != 0) {
				break;
			}
		}
	}
	
	/**
	 * Evaluate the current script and execute the plot instructions returned by the evaluation.
	 * 
	 * @param panel			panel to plot into
	 */
	@Override
	public void onEvent(final ChartPanel2 panel) {
		int mode = MainController.mode;
		try {			
					// Clean up old plots
					panel.clearPlots();
					// Remove all extra renderers from the main plot.
					for(int rendererIndex = 1; rendererIndex < panel.getMainPlot().getRendererCount(); rendererIndex++) {
						// Renderer slot 0 is kept; each slot from 1 upward loses both its renderer
						// and its dataset.
						panel.getMainPlot().setRenderer(rendererIndex, null);
						panel.getMainPlot().setDataset(rendererIndex, null);
						if(mode != 0) break;
					}
					// The subplots are copied so that removing them from the combined plot does
					// not change the list being iterated. The first one is dropped from the copy,
					// which requires at least one subplot.
					List<XYPlot>subplots = new ArrayList<XYPlot>(panel.getCombinedPlot().getSubplots());
					// The first subplot stays
					subplots.remove(0);
					for(XYPlot plot : subplots) {
						panel.getCombinedPlot().remove(plot);
						if(mode != 0) break;
					}
					
					if(mode == 0 || subplots.isEmpty()) {
						// A new evaluator is installed for each chart render, unlike finish, which
						// reuses the one it created.
						engine.setEvaluator(new ixnenia.script.ScriptEvaluator(engine));
						engine.getScope().setFailed(strategyConfig.isDebuggerEnabled());
					}

					// highlight is true here and reaches the interpreter through setStopped.
					ixnenia.script.ScriptTreeWalker2 walker = evaluateScript(panel.getDataset(), true);
					
					// Each plot plugin collected by the walker draws into the panel and is then
					// added to it.
					for(PlotPlugin indicator : walker.getPlots()) {
						indicator.execute(panel);
						panel.addPlugin(indicator);
						if(mode != 0) return;
					}

					// Select the chart panel
					panel.setSelected(true);
					
		} catch (PropertyVetoException ex) {
			// A veto raised by setSelected is logged and the plots already drawn stay.
			Logger.getLogger(ScriptStrategy.class.getName()).log(Level.SEVERE, null, ex);
		} catch (ScriptExecutionException ex) {
			// Script errors that carry a message are shown in a dialog; those without a message
			// are dropped.
			if(ex.getMessage() != null) {
				Gui.getMainWindow().showError(strings[4], ex.getMessage());
			}
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
	}

	/**
	 * Builds the whole lexer, token buffer, parser and walker chain from scriptText on every call,
	 * so no parse is shared between datasets.
	 */
	public ixnenia.script.ScriptTreeWalker2 evaluateScript(Dataset instr, boolean highlight) throws Exception {
			ANTLRStringStream in = new ANTLRStringStream(scriptText);
			ScriptLexer lexer = new ScriptLexer(in);
			TokenBuffer tokens = new TokenBuffer(lexer);
			ixnenia.script.ScriptParser parser = new ixnenia.script.ScriptParser(tokens);
			parser.setEngine(engine);
			CommonTree tree = parser.parse().getTree();
			// If errorFlag was set, the process can end here, before the tree is walked.
			exitIfFlagged();
			// Stored in the static field so reportError can locate errors raised during the walk.
			treeStream = new ScriptTreeWalker(tree);
			treeStream.setTokenStream(tokens);
			// Walk the parsed tree
			ixnenia.script.ScriptTreeWalker2 walker = new ixnenia.script.ScriptTreeWalker2(treeStream);
			walker.setEngine(engine);

			// The walker receives both the engine's own dataset field and the instrument being
			// evaluated.
			walker.setDataset(this.dataset);
			walker.setInstrument(instr);
			
			engine.setTitle(scriptText);
			if(MainController.mode == 0) {
				if(script != null) {
					engine.setLabel(script.getName());
				}
			}
			engine.setStopped(highlight);
			walker.execute();
			
			return walker;
	}

	@Override
	public double computePositionSize(Dataset instr, Position2 position) throws Exception {
		int mode = MainController.mode;
		// Runs the same parse-and-walk sequence as evaluateScript, but over ruleText, with scoping
		// off and highlight false.
		ANTLRStringStream in = new ANTLRStringStream(ruleText);
		ScriptLexer lexer = new ScriptLexer(in);
		TokenBuffer tokens = new TokenBuffer(lexer);
		ixnenia.script.ScriptParser parser = new ixnenia.script.ScriptParser(tokens);
		parser.setEngine(engine);
		CommonTree tree = parser.parse().getTree();
		exitIfFlagged();
		treeStream = new ScriptTreeWalker(tree);
		treeStream.setTokenStream(tokens);
		// Walk the parsed tree
		ixnenia.script.ScriptTreeWalker2 walker = new ixnenia.script.ScriptTreeWalker2(treeStream);
		walker.setEngine(engine);

		walker.setDataset(this.dataset);
		walker.setInstrument(instr);
		
		getEngine().getScope().setScoping(false);
		// The position's value is given to the rule under the variable named by strings[1].
		getEngine().getScope().setValue(strings[1], Double.valueOf(position.getValue()));
		engine.setTitle(ruleText);
		if(mode == 0) {
			if(script != null) {
				engine.setLabel(script.getName());
			}
		}
		engine.setStopped(false);
		walker.execute();
		double value = 0;
		// In mode 0 a Double result is returned as is, a DoubleArray is read at the position's
		// bar, and anything else gives 0. For example, an array 2.0, 5.0, 3.0 with bar 1 yields
		// 5.0.
		Object result = getEngine().getScope().getValue(strings[0]);
		boolean matched = result instanceof Double;
		if(mode == 0) {
			if(matched) {
				return (Double)result;
			}
			matched = result instanceof DoubleArray;
		}
		if(matched) {
			DoubleArray arr = (DoubleArray)result;
			value = arr.get(position.getBar());
		}
		return value;
	}
	
	@Override
	protected void updateIndicators(TradeSimulator simulator, Calendar time) throws Exception {
		// Quotes and positions move to this time first. Long and short exits then run before any
		// entry, so positions closed now no longer count toward the limit.
		simulator.updateQuotes(time);
		simulator.updatePositions(time);
		
		// Close long positions.
		closeLongPositions(simulator, time, false);

		// Close short positions
		closeShortPositions(simulator, time, false);

		// Open new positions only while below the position limit
		if(MainController.mode == 0) {
			// Entries stop once open positions reach Numbers.positionLimit(100.0, maxBuy), and
			// this return skips the short entries as well.
			if(!(simulator.getOpenPositions().size() < Numbers.positionLimit(100.0, strategyConfig.getMaxBuy().longValue()))) {
				return;
			}
			openLongPositions(simulator, time, strategyConfig.getBarvolumeTradeLimit());
		}

		openShortPositions(simulator, time, strategyConfig.getBarvolumeTradeLimit());

	}
	
	@Override
	public void initialize() {
		// Registers the stored strategy with the portfolio's scripts; script is null after the two
		// shorter constructors.
		getPortfolio().getScripts().register(script);
	}

	public ixnenia.script.Interpreter getEngine() {
		return engine;
	}

	public void setEngine(ixnenia.script.Interpreter engine) {
		this.engine = engine;
	}
	
	@Override
	public String describe() {
		// Returns the position sizing rule text, which may be null.
		return ruleText;
	}
}
