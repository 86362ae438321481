package ixnenia.core;

import java.io.FileNotFoundException;
import java.io.IOException;

import ixnenia.exceptions.CancelActionException;
import ixnenia.model.GroupModel;
import ixnenia.model.StockModel;

/**
 *
 *
 * StockDataReader is an interface
 *
 * It is used to read stock data
 */
public interface StockDataReader {


	GroupModel getGroup(String id);

	Dataset createDataset(StockModel model);

	/**
	 * Reads from a data directory. Besides I/O errors it can throw CancelActionException.
	 */
	Dataset createDataset(String dataDirectory, boolean update) throws CancelActionException, FileNotFoundException, IOException;

}
