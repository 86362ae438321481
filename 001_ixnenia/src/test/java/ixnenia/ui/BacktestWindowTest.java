/*
 * Opens the backtest window through Main's private handleAction with the "backtest" command and
 * finds it among the visible frames by its title. The tests drive it on the event thread: typing
 * in the editor, a single run of BacktestRunTest's engine, and the open and export buttons, whose
 * file choosers are answered by a timer. Before checking, a test waits for the event queue with an
 * empty invokeAndWait. After each test the window is disposed and the time zone restored. Without
 * a display the tests are skipped.
 */
package ixnenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ixnenia.Main;
import ixnenia.core.Dataset;

/**
 * The backtest window as Main's Trading > Backtest opens it (without a database its group list and
 * history stay empty): the editor, a single run's results and the editor's open and export buttons.
 */
public class BacktestWindowTest {

	/**
	 * Gives each test its own folder, which is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TimeZone zone;
	private MainController window;

	@Before
	public void open() throws Exception {
		Assume.assumeFalse("needs a display (the CI runs the tests under Xvfb)", GraphicsEnvironment.isHeadless());
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// handleAction is private and static, so it is made accessible and invoked with a null
		// receiver and a null Main.
		final Method handleAction = Main.class.getDeclaredMethod("handleAction", Main.class, ActionEvent.class);
		handleAction.setAccessible(true);
		EventQueue.invokeAndWait(() -> {
			try {
				handleAction.invoke(null, null, new ActionEvent(this, 0, "backtest"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// If more than one visible frame is titled Backtest, the last one wins. The first
		// component of its content pane is the MainController.
		for (Frame f : Frame.getFrames()) {
			if ("Backtest".equals(f.getTitle()) && f.isVisible()) {
				window = (MainController) ((JFrame) f).getContentPane().getComponent(0);
			}
		}
		// the start-up thread ends with a new strategy in the editor
		for (int i = 0; i < 100 && window.selected == null; i++) {
			// Up to 100 waits of 100 ms, ten seconds in all, for the start-up thread to set
			// selected.
			Thread.sleep(100);
		}
		// An empty task returns only after every event queued before it has run.
		EventQueue.invokeAndWait(() -> {
		});
	}

	@After
	public void close() throws Exception {
		if (window != null) {
			EventQueue.invokeAndWait(() -> ((Window) window.getTopLevelAncestor()).dispose());
		}
		if (zone != null) {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void typingChangesTheStrategyAndEnablesSave() throws Exception {
		JTextComponent editor = MainController.getEditor(window);
		assertFalse(MainController.getSaveButton(window).isEnabled());
		EventQueue.invokeAndWait(() -> {
			editor.setText("buy = close > open");
			// The typed ';' goes through the editor's own key handling: the saved script ends with
			// it, and the edit enables Save.
			editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ';'));
		});
		EventQueue.invokeAndWait(() -> {
		});
		assertEquals("buy = close > open;", window.selected.getScript());
		assertTrue(MainController.getSaveButton(window).isEnabled());
	}

	@Test
	public void singleRunShowsTitleYearlyRatesAndPlotsOnTheTradeChart() throws Exception {
		// 400 daily bars cover the whole first year and part of the second, so the yearly rates
		// table has two rows.
		int bars = 400;
		// Price rises 0.1 a bar from 10, with a buy on bar 2 and a sell on bar 300.
		Dataset up = BacktestRunTest.dataset("UP", bars, 10, 0.1, 1e6);
		up.setBuy(BacktestRunTest.signals(bars, 2));
		up.setSell(BacktestRunTest.signals(bars, 300));
		BacktestRunTest.SignalStrategy engine = new BacktestRunTest.SignalStrategy(BacktestRunTest.settings(50, 0, bars), window);
		engine.setDatasets(Arrays.asList(up));
		engine.dataset = up;
		// The test waits on the window's lock for the run to finish. Because the lock is taken
		// before the run starts, a notify from the run can only come once wait has released it.
		// wait gives up after 20 seconds.
		synchronized (MainController.lockOf(window)) {
			engine.runInBackground(null);
			MainController.lockOf(window).wait(20000);
		}
		EventQueue.invokeAndWait(() -> {
		});
		// The title label's HTML holds a Trades row that shows the single trade.
		assertTrue(window.titleLabel().getText().contains("<td>Trades</td><td align=right>1.00</td>"));
		assertEquals(2, window.getRates().getRowCount()); // 2001 and 2002
		// a trade's chart is handed to the strategy to plot on
		engine.primaryTaxLedger.getChartData().setChart(null);
		assertEquals(1, engine.plotted);
	}

	@Test
	public void openReadsAScriptFileAndExportWritesTheEditor() throws Exception {
		File in = tmp.newFile("in.txt");
		Files.write(in.toPath(), "buy = close > open;".getBytes(StandardCharsets.UTF_8));
		File out = new File(tmp.getRoot(), "out.txt");
		ButtonPanel buttons = find(window);

		// choose starts its timer before the click, because the click shows the chooser that the
		// timer's task looks for.
		choose(in);
		EventQueue.invokeAndWait(() -> buttons.openButton.doClick());
		assertEquals("buy = close > open;", MainController.getEditor(window).getText());
		assertTrue(buttons.saveButton.isEnabled());

		choose(out);
		EventQueue.invokeAndWait(() -> buttons.exportButton.doClick());
		// out.txt did not exist before the click, and export writes the editor's text into it.
		assertEquals("buy = close > open;", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}

	/** Picks the file in the next file chooser shown. */
	private static void choose(File file) {
		// Checks every 100 ms on the event thread and stops at the first showing window that holds
		// a JFileChooser.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class) : null;
				if (chooser != null) {
					timer.stop();
					chooser.setSelectedFile(file);
					chooser.approveSelection();
					return;
				}
			}
		});
		timer.start();
	}

	private static ButtonPanel find(Container c) {
		return find(c, ButtonPanel.class);
	}

	/**
	 * Depth-first: each child is tested before its own descendants are searched. Returns null when
	 * no component of the type is found.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
