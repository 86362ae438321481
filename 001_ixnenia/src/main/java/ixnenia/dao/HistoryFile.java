/*
 * Reads, checks and rewrites a binary file of fixed-size price records for one instrument, kept in
 * a folder under the data directory and named by the instrument id. update drives the flow: it
 * opens the file, loads it into the in-memory list, sorts it with RecordDateComparator (which
 * clears the shared clean flag on problems) and closes it. When the data is unclean, it filters
 * the list, may offer deletion and rewrites the file, and it then syncs the instrument's first and
 * last dates through InstrumentDao. open must run before loadAll, loadBounds, writeRecord and
 * skipRest, since they use the file it sets.
 */
package ixnenia.dao;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ixnenia.AppContext;
import ixnenia.Main;
import ixnenia.util.ConfigLoader;
import ixnenia.util.LineBufferedFile;

/**
 * Reprezentuje soubor s historickými daty instrumentu
 */
public class HistoryFile {

	/**
	 * Working set filled by loadAll and loadBounds; getRecords returns this list itself, and
	 * setRecords replaces it.
	 */
	private List<PriceBar> records = new ArrayList<PriceBar>();
	private RandomAccessFile file;
	/**
	 * Set by open. When true each record carries an extra volume double, so a record is 56 bytes
	 * instead of 48 (one long, four doubles, one long).
	 */
	private boolean extended;
	/**
	 * Reset to true before each sort, and set false by the comparator through setClean.
	 */
	private boolean clean = true;

	// XOR-encoded string table
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("") };

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** Načte a seřadí záznamy souboru, při nekonzistenci soubor přepíše a aktualizuje rozsah dat instrumentu */
	public synchronized void update(StockDataset inst, boolean ext) throws IOException {
		// ext must match how the file was written, because it fixes the record length loadAll
		// reads.
		open(inst.getId(), ext);
		loadAll(inst.getId());

		// komparator nastavi clean na false, pokud najde duplicitni, neserazene nebo prilis blizke zaznamy
		clean = true;
		Collections.sort(records, new RecordDateComparator(this, inst));
		close();

		// Records whose date the comparator nulled as a duplicate are dropped; the rest are
		// checked against the time bound and against half the instrument interval since the last
		// kept record.
		if (!clean) {
			Iterator<PriceBar> iterator = records.iterator();
			Long lastDate = null;
			while (iterator.hasNext()) {
				PriceBar pbr = iterator.next();
				Date date = pbr.getDate();
				if (date == null) {
					iterator.remove();
					continue;
				}
				// 2524604400000L je horni mez platneho casu zaznamu
				if (date.getTime() <= 2524604400000L) {
					// With an interval of 60000, a record 20000 after the last kept one is under
					// the 30000 half-interval and triggers the question, while one 30000 later is
					// accepted and becomes the new reference.
					if (lastDate == null) {
						lastDate = pbr.getDate().getTime();
						continue;
					}
					long gap = pbr.getDate().getTime() - lastDate;
					if (gap >= inst.getInterval() / 2) {
						lastDate = pbr.getDate().getTime();
						continue;
					}
				}
				// zaznam za mezi casu nebo prilis blizko predchoziho: uzivatel muze data smazat
				if (AppContext.getGui().showOkCancelQuestion(STRINGS[1], STRINGS[5] + inst.getSymbol())) {
					deleteFile(inst.getSymbol(), inst.getId());
					inst.setDatFrom(null);
					inst.setDatTo(null);
					inst.setLastUpdate(null);
					InstrumentDao instrumentDao = new InstrumentDao();
					instrumentDao.save(inst);
					instrumentDao.commit();
					return;
				}
			}

			open(inst.getId(), ext);
			// Truncating first leaves no old bytes past the rewritten last record.
			file.setLength(0);
			for (PriceBar rec : records) {
				writeRecord(rec);
			}
			close();
		}

		InstrumentDao instrumentDao = new InstrumentDao();
		boolean rangeChanged = false;
		int recCount = records.size();
		// The list is sorted, so its first and last bars give the date range; the instrument is
		// saved and committed only when that range changed.
		if (recCount > 0) {
			Date first = records.get(0).getDate();
			Date last = records.get(records.size() - 1).getDate();
			if (!first.equals(inst.getDatFrom()) || !last.equals(inst.getDatTo())) {
				inst.setDatFrom(first);
				inst.setDatTo(last);
				instrumentDao.save(inst);
				rangeChanged = true;
			}
		} else {
			// An empty file is removed without touching the instrument's stored range.
			deleteFile(inst.getSymbol(), inst.getId());
		}
		if (rangeChanged) {
			instrumentDao.commit();
		}
	}

	/** Načte do paměti první a poslední položku souboru a zapíše jejich čas do odpovídajících
	 * záznamů. Počet položek v seznamu bude tedy 2.
	 */
	public void loadBounds(int inst) throws IOException {
		// Reads the first date, then skips to the start of the last record: after the 8 bytes
		// already read, that is the size minus one record minus 8, so 64 for extended records and
		// 56 otherwise. An empty file leaves the list empty.
		records.clear();
		PriceBar pbr = new PriceBar();
		long size = file.length();
		try {
			pbr.setDate(new Date(file.readLong()));
			records.add(pbr);
			// preskoceni na zacatek posledniho zaznamu
			if (extended) {
				file.skipBytes((int) size - 64);
			} else {
				file.skipBytes((int) size - 56);
			}
			pbr = new PriceBar();
			pbr.setDate(new Date(file.readLong()));
			records.add(pbr);
		} catch (EOFException e) {
			// soubor je prazdny
			return;
		}
	}

	/** Načte z binárního souboru pro požadovaný instrument obsah pole records */
	public void loadAll(int inst) throws IOException {
		// Reads records in file order until end of file; a record cut short by the end is not
		// added.
		PriceBar pbr;
		records.clear();
		do {
			pbr = new PriceBar();
			try {
				pbr.setDate(new Date(file.readLong()));
				pbr.setOpen(file.readDouble());
				pbr.setHigh(file.readDouble());
				pbr.setLow(file.readDouble());
				pbr.setClose(file.readDouble());
				if (extended) {
					pbr.setVolume(file.readDouble());
				}
				pbr.setCount(file.readLong());
				records.add(pbr);
			} catch (EOFException e) {
				break;
			}
		} while (true);
	}
	
	public void open(Integer inst, boolean ext) throws FileNotFoundException, IOException {
		// The folder is created if missing, and the file is the instrument id under it, opened
		// with a mode from the table.
		String path = ConfigLoader.getDataDirectory() + STRINGS[2];
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdir();
		}
		file = new LineBufferedFile(new File(path + inst), STRINGS[4]);
		extended = ext;
	}

	public void writeRecord(PriceBar pbr) throws IOException {
		// Fields are written in the same order loadAll reads them. Each bar is then marked
		// persistent, and each write is counted in Settings.flowCounter when Main.countFlow is
		// set.
		file.writeLong(pbr.getDate().getTime());
		file.writeDouble(pbr.getOpen());
		file.writeDouble(pbr.getHigh());
		file.writeDouble(pbr.getLow());
		file.writeDouble(pbr.getClose());
		if (extended) {
			file.writeDouble(pbr.getVolume());
		}
		file.writeLong(pbr.getCount());
		pbr.setPersistent(true);
		if (Main.countFlow) {
			Settings.flowCounter++;
		}
	}

	public List<PriceBar> getRecords() {
		return records;
	}

	public void setRecords(List<PriceBar> records) {
		this.records = records;
	}

	/** Vymaže binární soubor instrumentu */
	public boolean deleteFile(String symbol, Integer id) throws IOException {
		String path = ConfigLoader.getDataDirectory() + STRINGS[2];
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdir();
		}
		File dataFile = new File(path + id);
		if (!dataFile.exists()) {
			return true;
		}
		if (!dataFile.delete()) {
			AppContext.getGui().showError(STRINGS[1],
					STRINGS[0] + symbol + STRINGS[3] + dataFile.getCanonicalFile());
			return false;
		}
		return true;
	}

	public boolean delete(String symbol, Integer id) throws IOException {
		return deleteFile(symbol, id);
	}

	/**
	 * Close errors are ignored, so update carries on with the in-memory records.
	 */
	public void close() {
		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
		}
	}
	
	public void skipRest() throws IOException {
		// Skips the full file length from the current position, which moves past all remaining
		// bytes.
		file.skipBytes((int) file.length());
	}

	/**
	 * Lets the comparator in this package change the shared clean flag; it returns its argument.
	 */
	static boolean setClean(HistoryFile file, boolean clean) {
		file.clean = clean;
		return clean;
	}
}
