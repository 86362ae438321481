/*
 * Runs one scan pass: fetching price data for the instruments linked to enabled scripts, then
 * running those scripts over the loaded data. runWorkerThread asks the main frame to stop any
 * current worker, waits for it to die, then starts a ConnectionMonitor thread that holds this
 * processor. prepareAndRun must come before executeScripts, because it fills the scripts list and
 * the datasetsByTask map that executeScripts reads. The stopped flag is checked between
 * instruments, tasks and scripts, so a cancel ends the pass at the next check. Status text goes
 * through the Swing event thread by way of StatusUpdater.
 */
package ixnenia.engine;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import ixnenia.AppContext;
import ixnenia.ChartPanel2;
import ixnenia.DatasetCache;
import ixnenia.ErrorReporter;
import ixnenia.core.Dataset;
import ixnenia.dao.CompositeBuilder;
import ixnenia.dao.DatabaseConnection;
import ixnenia.dao.GroupDataset;
import ixnenia.dao.InstrumentDao;
import ixnenia.dao.Script;
import ixnenia.dao.ScriptConfigurer;
import ixnenia.dao.ScriptDao;
import ixnenia.dao.ScriptInstrumentDao;
import ixnenia.dao.StockDataset;
import ixnenia.exceptions.CancelActionException;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.feed.DataSource;

public class DataProcessor {
	/**
	 * Shared scratch slot that loadDataset, prepareAndRun and executeScripts each overwrite; it
	 * holds whichever dataset was loaded or processed last.
	 */
	private Dataset currentDataset;

	/**
	 * Cancellation flag, set by markCancelled, setStopped, a cancelled download or a failing
	 * script; once true, the pass returns at the next check.
	 */
	private boolean stopped;
	private boolean running;
	private boolean silent;
	/**
	 * Starts true and is reset by markCancelled; executeScripts logs script names only while it is
	 * true and clears it after a complete pass.
	 */
	private boolean pending = true;
	/**
	 * Time in milliseconds of the last alert sound; null until the first alert plays.
	 */
	private Long lastAlertTime;

	/**
	 * Only one worker is kept: the stop request lets the registered thread finish, and the loop
	 * below polls every 10 ms until it is absent or no longer alive.
	 */
	public void runWorkerThread() {
		AppContext.getMainFrame().setStopRequested(true);

		Thread workerThread;
		// wait until the previous worker thread has finished
		while (AppContext.getMainFrame().getWorkerThread() != null) {
			workerThread = AppContext.getMainFrame().getWorkerThread();
			if (!workerThread.isAlive()) {
				break;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				Logger.getLogger(DataProcessor.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		// The new thread is registered before it starts, so the next call to this method will find
		// it and wait for it.
		AppContext.getMainFrame().setWorkerThread(new Thread(new ConnectionMonitor(this)));
		workerThread = AppContext.getMainFrame().getWorkerThread();

		workerThread.start();
	}

	public void halt() {
		running = false;
		AppContext.getMainFrame().writeMessage(messages[9], Color.RED);
		updateStatus(false,false, null);
	}

	public void markCancelled() {
		stopped = true;
		pending = true;
	}


	/**
	 * Worker code calls this off the event thread, so the update is posted with invokeLater; note
	 * that StatusUpdater takes busy before visible.
	 */
	public void updateStatus(final boolean visible,final boolean busy, final String text) {
		SwingUtilities.invokeLater(new StatusUpdater(this, busy, visible, text));
	}

	/**
	 * scripts and datasetsByTask are filled by prepareAndRun and then read by executeScripts.
	 */
	ScriptDao scriptManager = new ScriptDao();
	List<Script> scripts;
	Map<GroupDataset, Dataset> datasetsByTask;

	/**
	 * Downloads every instrument of the group from task.getDownloadFrom onward, then recreates the
	 * tables; returns false when the user declines a large download or the pass is stopped.
	 */
	private boolean downloadData(GroupDataset task) {
		InstrumentDao instrumentDAO = new InstrumentDao();
		List<StockDataset> instruments = instrumentDAO.findByGroup(task.getId());
		// A group of 11 instruments asks for confirmation first; a group of 10 does not.
		if (instruments.size() > 10) {
			boolean cancelDownload
					= AppContext.getMainFrame().confirmCancelDownload();
			if (cancelDownload) {
				return false;
			}
		}

		for (StockDataset instrument : instruments) {
			// Even when stopping, createTables is still called before returning false.
			if (stopped) {
				try {
					DatabaseConnection.createTables();
				}
				catch (SQLException ex) {
					ErrorReporter.reportException(ex);
				}
				return false;
			}
			Calendar startDate = new GregorianCalendar();
			startDate.setTime(task.getDownloadFrom());
			// A missing file skips just that instrument, while CancelActionException marks the
			// whole processor stopped, which ends this pass as well as this download.
			try {
				updateStatus(true,true, messages[4] + instrument.getSymbol());
				AppContext.getDataSource().download(task.getDataprovider(), task.getIntervalLabel(), instrument, startDate, null);
			} catch (FileNotFoundException ex) {
				// ignore
				continue;
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (CancelActionException ex) {
				stopped = true;
				break;
			} catch (SQLException ex) {
				ErrorReporter.reportException(ex);
			}
		}

		try {
			DatabaseConnection.createTables();
		}
		catch (SQLException ex) {
			ErrorReporter.reportException(ex);
		}

		// False whenever stopped is set, including when another thread set it during the loop.
		return !stopped;
	}

	/**
	 * Loads the type-two scripts, drops those whose rules are disabled, then builds a group task
	 * for each instrument linked to a remaining script and loads one dataset per task.
	 */
	void prepareAndRun() {

		DataSource feed = AppContext.getDataSource();

		ScriptInstrumentDao scriptInstrumentDAO = new ScriptInstrumentDao();

		CompositeBuilder compositeBuilder = new CompositeBuilder();

		scriptManager.loadScripts(Script.TYPE_TWO);
		scripts = scriptManager.getScripts();
		datasetsByTask = new HashMap<>();

		// Disabled scripts are removed through the iterator, so the list is never changed while a
		// for-each loop walks it.
		for (Iterator<Script> it = scripts.iterator(); it.hasNext();) {
			Script script = it.next();
			ScriptConfigurer cfg = new ScriptConfigurer();
			RuleSettings rules = new RuleSettings();
			cfg.configure(rules, script.getId());

			if (!rules.isEnabled()) {
				it.remove();
			}
		}

		GroupDataset task = null;
		
		// Tasks are skipped when the builder returns null, when they belong to a provider other
		// than the current feed's, or when they are already in the map.
		for (Script script : scripts) {
			List<Integer> instrumentIds = scriptInstrumentDAO.findInstrumentIds(script.getId());
			for (int instrumentId : instrumentIds) {
				task = compositeBuilder.build(instrumentId);
				
				if (task == null) {
					continue;
				}

				if (!task.getDataprovider().equals(feed.getProviderName())) {
					continue;
				}
				if (datasetsByTask.containsKey(task)) {
					continue;
				}

				Dataset dataset = loadDataset(task);

				// Returning here leaves datasetsByTask only partly filled.
				if (stopped) {
					return;
				}

				if (dataset != null) {
					datasetsByTask.put(task, dataset);
				}
			}
		}

		// When the feed asks for caching, every stock dataset of every loaded group is cached.
		if (feed.needsCaching()) {
			for (GroupDataset group : datasetsByTask.keySet()) {
				currentDataset = datasetsByTask.get(group);
				List<Dataset> list = currentDataset.getStockList();
				for (Dataset ds : list) {
					DatasetCache.cacheStockDataset(feed, ds);
				}
			}
		}

		Iterator<GroupDataset> it = datasetsByTask.keySet().iterator();
		while (it.hasNext()) {
			task = it.next();
			currentDataset = datasetsByTask.get(task);

			// A group whose dataset has no time entries is reported to the user by name and symbol
			// but stays in the map.
			if (currentDataset == null || currentDataset.getTime().size() == 0) {
				AppContext.getMainFrame().showError(messages[5], messages[8] + task.getName() + messages[6] + currentDataset.getSymbol() + messages[7]);
			}
		}

	}

	/**
	 * Checks the name-keyed cache first. Otherwise it downloads, loads the group's datasets from
	 * the database, picks one dataset as the group's representative and caches it under the task
	 * name.
	 */
	public Dataset loadDataset(GroupDataset task) {
		if (stopped) {
			return null;
		}
		currentDataset = DatasetCache.getDataset(task.getName());
		if (currentDataset != null) {
			return currentDataset;
		}

		currentDataset = null;
		if (task == null) {
			AppContext.getMainFrame().showWarning(messages[0], messages[1]);
			return null;
		}

		if (!downloadData(task)) {
			return null;
		}
		// LOAD FROM DB
		ixnenia.browser.DatasetCache cache = new ixnenia.browser.DatasetCache();
		cache.loadStockDatasets(AppContext.getDataSource(), task, task.getInterval());
		List<Dataset> datasets = new ArrayList<>();
		datasets = cache.getDatasetsFor(task);

		// For a composite group, the representative is the parent of the first loaded dataset.
		if (task.getComposite() != null && !task.getComposite().equals("")) {
			currentDataset = datasets.get(0).getParent();
		}

		// Otherwise the dataset with the most time entries wins and carries the full list. For
		// sizes 5, 8, 8 the first becomes the leader, then loses its list to the second; the third
		// does not win a tie because the test is strict.
		if (currentDataset == null) {
			int max = 0;
			for (Dataset dataset : datasets) {
				if (dataset.getTime().size() > max) {
					if (currentDataset != null) {
						currentDataset.setStockList(null);
					}
					max = dataset.getTime().size();
					currentDataset = dataset;
					currentDataset.setStockList(datasets);
				}
			}
		}

		// Later loadDataset calls for the same task name return this entry without downloading.
		DatasetCache.putDataset(task.getName(), currentDataset);
		return currentDataset;
	}

	/**
	 * For each script, reloads its rules and runs it either over every stock of every loaded group
	 * (EXECUTE_ON_DONE) or over each chart panel's dataset; a ScriptExecutionException stops the
	 * pass.
	 */
	void executeScripts() {

		for (Script script : scripts) {
			if (stopped) {
				return;
			}

			if (pending) {
				AppContext.getMainFrame().writeMessage(messages[2] + script.getName(), Color.BLUE);
			}
			ScriptConfigurer cfg = new ScriptConfigurer();
			RuleSettings rules = new RuleSettings();
			cfg.configure(rules, script.getId());
			// The number of bars limits how far back the script looks for alerts.
			int sincePeriod = rules.getNumberOfBars().intValue();
			if (rules.getExecuteOn() == RuleSettings.EXECUTE_ON_DONE) {
				// Execute the script on the whole data group
				for (GroupDataset group : datasetsByTask.keySet()) {
					if (stopped) {
						return;
					}
					currentDataset = datasetsByTask.get(group);
					if (currentDataset != null) {
						List<Dataset> datasets = currentDataset.getStockList();
						for (Dataset dataset : datasets) {
							try {
								runScript(dataset, script, sincePeriod);
								if (stopped) {
									return;
								}
							} catch (ScriptExecutionException ex) {
								stopped = true;
								return;
							}
						}
					}
				}
			} else {
				for (ChartPanel2 chartPanel : AppContext.getMainFrame().getChartPanels()) {
					if (stopped) {
						return;
					}
					Dataset dataset = chartPanel.getDataset();
					try {
						runScript(dataset, script, sincePeriod);
						if (stopped) {
							return;
						}
					} catch (ScriptExecutionException ex) {
						stopped = true;
						return;
					}
				}
			}
		}

		// Reached only when every script ran without a stop.
		pending = false;
	}

	/**
	 * Tags the dataset with the script id, compiles a fresh runner and executes it from the alert
	 * start.
	 */
	private void runScript(Dataset ds, Script script, int sincePeriod) throws ScriptExecutionException {

		ds.setScriptId(script.getId());
		int alertStart = ds.getAlertStart();

		// On the first run the alert window starts sincePeriod bars from the end: 200 closes and
		// 20 bars give 180.
		if (alertStart == 0) {
			ds.setAlertStart(ds.getClose().size() - sincePeriod);
		}

		if (stopped) {
			return;
		}

		ScriptRunner scriptRunner = new ScriptRunner(script);
		scriptRunner.compile();

		// The bar count is read before execution, so bars added during the run are still checked
		// next time; with 200 closes the start moves to 199.
		int alertEnd = ds.getClose().size();
		scriptRunner.execute(ds, sincePeriod);

		if (ds.getAlertStart() < alertEnd) {
			ds.setAlertStart(alertEnd - 1);
		}
	}

	/**
	 * Synchronized, so concurrent alerts share one throttle: at most one sound per 10000 ms. Calls
	 * at 0, 4000 and 10000 ms play at 0 and 10000. Each sound plays on its own thread.
	 */
	public synchronized void playAlert() {
		if (lastAlertTime == null || (System.currentTimeMillis() - lastAlertTime) >= 10000) {
			lastAlertTime = System.currentTimeMillis();
			Thread alertThread = new Thread(new SoundPlayer(this));
			alertThread.start();
		}
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public boolean isStopped() {
		return stopped;
	}

	// stops the running pass and starts the worker again
	public void flush() {
		// markCancelled makes the running pass return, and runWorkerThread waits for that thread
		// before starting a new one.
		markCancelled();
		runWorkerThread();
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Also saves the choice to the settings under the key held in messages[3].
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
		AppContext.getSettings().setProperty(messages[3], silent ? "" : "");
	}


	/**
	 * UI texts and a settings key, decoded once when the class loads and read by index throughout
	 * this class.
	 */
	private static final String[] messages;

	// XOR-decodes the message table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		messages = new String[encoded.length];
		// Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
		// every five characters.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 97;
						break;
					case 1:
						key = 52;
						break;
					case 2:
						key = 90;
						break;
					case 3:
						key = 93;
						break;
					default:
						key = 93;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			messages[index] = new String(chars).intern();
		}
	}

}
