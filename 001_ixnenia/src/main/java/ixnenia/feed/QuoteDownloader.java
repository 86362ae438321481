package ixnenia.feed;

import com.sosnoski.util.array.StringArray;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.data.time.Day;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.core.Dataset;
import ixnenia.core.Interval;
import ixnenia.dao.HistoryFile;
import ixnenia.dao.PriceBar;
import ixnenia.dao.StockDataset;
import ixnenia.datasets.Quote;
import ixnenia.datasets.SymbolGroup;
import ixnenia.exceptions.CancelActionException;
import ixnenia.model2.DataHandler;

/**
 * Data source that downloads quotes and price history over HTTP.
 *
 */
public class QuoteDownloader extends DataSource {

	/** Data source name. */
    public static final String NAME;
    String tag;

	private static final String[] strings;
	static {
		// The first encoded literal is the data source name, the others fill the string table.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		char[] key = {
			110, 67, 40, 97, 24 };
		String[] fstrs = new String[encoded.length - 1];
		String name = null;
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray ();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] ^= key[pos % 5];
			}
			String decoded = new String (chars).intern ();
			if (n == 0) {
				name = decoded;
			} else {
				fstrs[n - 1] = decoded;
			}
		}
		NAME = name;
		strings = fstrs;
	}

    /**
     * Get data source identifier.
     *
     * @return data source identifier
     */
    @Override
    public String getName () {
        return NAME;
    }

    /**
     * Fetch quote data.
     *
     * @param symbol stock symbol
     * @return quote data, or <code>null</code> if none
     */
    @Override
    public String fetchQuote (String symbol) {

        String quote;
        try {
        	// New string to form the url
            String url = strings[1] + symbol + strings[16];
            URL site = new URL (url);
            URLConnection conn = site.openConnection (ProxyPanel.resolveProxy ());
            BufferedReader reader = new BufferedReader (new InputStreamReader (conn.getInputStream ()));
            quote = reader.readLine ();
            if (quote == null || quote.equals (strings[15])) {
                quote = null;
            }
            reader.close();
            return quote;
        }
        catch (UnknownHostException ex) {
            quote = null;
        }
        catch (MalformedURLException ex) {
            Logger.getLogger (QuoteDownloader.class.getName()).log (Level.SEVERE, null, ex);
            quote = null;
        }
        catch (IOException ex) {
            Logger.getLogger (QuoteDownloader.class.getName()).log (Level.SEVERE, null, ex);
            quote = null;
        }
        return quote;
    }

    /**
     * Fetch quote data.
     *
     * @param handler    Handler for live data
     * @param symbol symbol being loaded
     */
    @Override
    public void loadPrices (DataHandler handler, String symbol) {

        SymbolGroup group;
        try {
        	// New string to form the url, then instantiate a symbol group
            group = handler.getSymbolGroup (symbol);
            String url = strings[1] + symbol + strings[0];
            URL site = new URL (url);
            URLConnection conn = site.openConnection (ProxyPanel.resolveProxy ());
            BufferedReader reader = new BufferedReader (new InputStreamReader (
                conn.getInputStream ()));
            String quote = reader.readLine ();

            // Split data into chunks; an empty response has none
            StringTokenizer datafeed = new StringTokenizer (quote == null ? "" : quote, "");
            // Count how many data points we have
            int tokenCount = datafeed.countTokens();

            // Fill up quote list with new quote items until full
            while (group.getItems().size() < tokenCount) {
                group.getItems().add (new Quote ());
            }

            // Take the data and parse it
            for (int i = 0; i < tokenCount; i++) {
                String token = datafeed.nextToken();
                String value = token.replace ("", "");
                // A value split over two tokens is joined back together
                if (token.length() == value.length() + 1) {
                    String next = datafeed.nextToken();
                    tokenCount--;
                    value = value + "" + next.replace ("", "");
                }
                switch (i) {
                    case 0:
                        (group.getItems().get (i)).setSymbol (value);
                        break;
                    case 2:
                	try {
                	    (group.getItems().get (i)).update (value, Double.valueOf (Double.parseDouble (value)));
                	} catch (NumberFormatException ex) {
			    (group.getItems().get (i)).setSymbol (value);
			    break;
		    	}
                	break;
                    case 3:
		    	try {
			    (group.getItems().get (i)).update (value, Double.valueOf (Double.parseDouble (value)));
		    	} catch (NumberFormatException ex) {
			    (group.getItems().get (i)).setSymbol (value);
			    break;
		    	}
		    	break;
                    case 4:
                	try {
                	    (group.getItems().get (i)).update (value, Double.valueOf (Double.parseDouble (value)));
                	} catch (NumberFormatException ex) {
                	    (group.getItems().get (i)).setSymbol (value);
                    	    break;
		    	}
                	break;
                    case 5:
		    	try {
                	    (group.getItems().get (i)).update (value, Double.valueOf (Double.parseDouble ((value))));
		        } catch (NumberFormatException ex) {
			    (group.getItems().get (i)).setSymbol (value);
			    break;
		    	}
			break;
                    case 6:
			try {
                            (group.getItems().get (i)).update (value, Double.valueOf ((Double.parseDouble (value))));
			} catch (NumberFormatException ex) {
			    (group.getItems().get (i)).setSymbol (value);
			    break;
		    	}
		    	break;
                    default:
			(group.getItems().get (i)).setSymbol (value);
                	break;
                } 
            }
            reader.close();
        }
        catch (UnknownHostException ex) {
        	return;
        }
        catch (MalformedURLException ex) {
            Logger.getLogger (QuoteDownloader.class.getName()).log (Level.SEVERE, null, ex);
        }
        catch (IOException ex) {
            Logger.getLogger (QuoteDownloader.class.getName()).log (Level.SEVERE, null, ex);
        }
    }

    /**
     * Download historical data for a symbol and write it to the history file
     * of the stock dataset.
     *
     * @param stock       stock dataset
     * @param source      unused
     * @param fromDate    starting date
     * @param toDate      ending date
     * @param fillData    <code>true</code> to skip the rest of the existing history
     * @throw java.io.IOException on I/O error
     * @throw ixnenia.exceptions.CancelActionException if the host is unknown
     */
    @Override
    public void downloadHistory (StockDataset stock, String source, Date fromDate, Date toDate, boolean fillData) throws FileNotFoundException, IOException, CancelActionException {
        URL site = null;
        String fromyear = new SimpleDateFormat (strings[26]).format (fromDate);
        String frommth = String.valueOf (Integer.parseInt (new SimpleDateFormat (strings[27]).format (fromDate)) - 1);
        String fromday = new SimpleDateFormat (strings[30]).format (fromDate);
        StringArray values = new StringArray();
        String toyear = new SimpleDateFormat (strings[26]).format (toDate);
        String tomth = String.valueOf (Integer.parseInt (new SimpleDateFormat (strings[27]).format (toDate)) - 1);
        String toDay = new SimpleDateFormat (strings[30]).format (toDate);

        HistoryFile hist = new HistoryFile ();
        try {
            hist.open (stock.getId(), supportsAdjustment());
            if (fillData) {
                hist.skipRest();
            }

            site = new URL (strings[40]  + stock.getSymbol() + strings[41] + frommth + strings[36] + fromday +
                strings[45] + fromyear + strings[32] + tomth + strings[38] + toDay +
                strings[43] + toyear + strings[33]);
                URLConnection conn = site.openConnection (ProxyPanel.resolveProxy ());
                BufferedReader reader = new BufferedReader (new InputStreamReader (conn.getInputStream ()));
                String quotehistory = reader.readLine (); // skip header line
                while ((quotehistory = reader.readLine ()) != null) {
                    StringTokenizer tokenizer = new StringTokenizer (quotehistory, "");
                    if (tokenizer.countTokens() == 7) {
                        values.add (0, quotehistory);
                    }
                    else {
                        System.out.println (strings[29] + quotehistory);
                    }
                }
                Iterator it;
                for (it = values.iterator (); it.hasNext ();) {
                    String value = (String)it.next ();
                    StringTokenizer tokenizer = new StringTokenizer (value, "");
                    try {
                    	String dateStr = tokenizer.nextToken();
                    	String year = dateStr.substring (0, 4);
                    	String month = dateStr.substring (5, 7);
                    	String day = dateStr.substring (8, 10);
                    
                    	// Take the data and place it into tokens
                        String open = tokenizer.nextToken();
                    	String high = tokenizer.nextToken();
                    	String low = tokenizer.nextToken();
                    	String close = tokenizer.nextToken();
                    	String volume = tokenizer.nextToken();
                    	String adjClose = tokenizer.nextToken();
                    
                    	// Build the price bar from the parsed fields
                        Day date = new Day (Integer.parseInt (day), Integer.parseInt (month), Integer.parseInt (year));
                    	hist.writeRecord (
                        new PriceBar (stock.getId(), date.getStart(), Double.valueOf (Double.parseDouble (open)), Double.valueOf (Double.parseDouble (high)),
                            Double.valueOf (Double.parseDouble (low)), Double.valueOf (Double.parseDouble (close)),
                    		Double.valueOf (Double.parseDouble (adjClose)), Long.valueOf (Long.parseLong (volume))));
                
                } catch (Throwable ex) {
                    ErrorReporter.reportExceptionWithContext (ex, value, false);
                 }
            }
            reader.close();
        }
        catch (UnknownHostException ex) {
            AppContext.getMainFrame().showError (strings[31], strings[37] + site.getHost() + "\n" +
                strings[44] + strings[35]);
            throw new CancelActionException ();
        }
        catch (SocketException ex) {
            boolean flag = ex.getMessage().startsWith (strings[34]);
            if (flag) {
                AppContext.getMainFrame().showError (strings[31], ex.getMessage() + "\n" +
                    strings[44] + strings[35]);
            }
            else if (ex.getMessage().startsWith (strings[39]) ) {
        	AppContext.getMainFrame().showError (strings[31], ex.getMessage() + "\n" + strings[46]);
            }
            else if (ex.getMessage().startsWith (strings[28]) ) {
		AppContext.getMainFrame().writeMessage ((strings[42] + stock.getSymbol()), Color.red);
	    }
            else {
        	ex.printStackTrace();
            }
        }
        finally {
            hist.close();
        }

    }

    /**
     * Handle quote price bar adjustment. This converts the raw values received
     * from the data source into adjusted prices and volumes.
     *
     * @param bar         raw price bar
     */
    @Override
    public void adjustBar (PriceBar bar) {

        // Values below .05 are raised to .05.
        if (bar.getVolume() < .05) {
            bar.setVolume (.05);
        }

        if (!(bar.getVolume() > .05) || bar.getClose() / bar.getVolume() == 1) {
            return;
        }

        double factor = bar.getClose() / bar.getVolume();

        bar.setOpen (Double.valueOf (bar.getOpen() / factor));
        bar.setHigh (Double.valueOf (bar.getHigh() / factor));
        bar.setLow (Double.valueOf (bar.getLow() / factor));
        bar.setClose (Double.valueOf (bar.getClose() / factor));
        bar.setCount (Long.valueOf ((long)(bar.getCount() * factor)));
    }

    /**
     * Import symbol data into a test dataset. Not supported by this source.
     *
     * @param dataset     destination dataset
     * @param fillData    ignored
     * @throw UnsupportedOperationException always
     */
    @Override
    public void importData (Dataset dataset, boolean fillData) {
        throw new UnsupportedOperationException (strings[25]);
    }

    /**
     * Flag function indicating whether real-time data must be downloaded during
     * quote and chart updates.
     *
     * @return <code>true</code> if real-time quote downloads are supported
     */
    @Override
    public boolean isRealTime () {
        return false;
    }

    /**
     * Get list of intervals supported by the source.
     *
     * @return array containing list of supported intervals
     */
    @Override
    public Interval[] getIntervals () {
        List<Interval> list = new ArrayList ();
        list.add (intervalFor (86400));
        list.add (intervalFor (604800));
        return list.toArray (new Interval[list.size()]);
    }

    /**
     * Find the interval used by this QuoteDownloader class for the
     * specified numeric value.
     *
     * @param value int value of time interval
     * @return time interval, or <code>null</code> if not supported
     */
    public static Interval intervalFor (int value) {
        switch (value) {
            case 86400:
                return new Interval (strings[24], strings[24], 86400);
            case 604800:
                return new Interval (strings[22], strings[22], 604800);
            case 2592000:
                return new Interval (strings[17], strings[17], 2592000);
            case 7776000:
                return new Interval (strings[20], strings[19], 7776000);
            case 15552000:
                return new Interval (strings[23], strings[21], 15552000);
            case 31104000:
                return new Interval (strings[18], strings[18], 31104000);
            default:
                return null;
        }
    }

    /**
     * Get flag indicating whether prices are adjusted using the closing price.
     *
     * @return <code>true</code> if bar prices are adjusted
     */
    @Override
    public boolean supportsAdjustment () {
        return true;
    }

    /**
     * Get the string representation of this DataSource instance, which is the
     * data source name.
     *
     * @return data source string
     */
    @Override
    public String toString () {
        return NAME;
    }

    /**
     * Reset data source that is cached dynamically. Nothing to do here.
     */
    @Override
    public void reset () {

    }

    /**
     * Check for caching of quote data.
     *
     * @return <code>true</code> if quote data is cached
     */
    @Override
    public boolean isCached () {
        return false;
    }

    /**
     * Dump and force re-read of cached data. Nothing to do here.
     */
    @Override
    public void flush () {

    }

    /**
     * Get list of available symbols supported by the source.
     *
     * @return list of available symbols
     */
    @Override
    public List<String> getSymbols () {
        List list = new ArrayList();
		list.add (strings[10]);
		list.add (strings[7]);
		list.add (strings[3]);
		list.add (strings[11]);
		list.add (strings[5]);
		list.add (strings[13]);
		list.add (strings[2]);
		list.add (strings[4]);
		list.add (strings[8]);
		list.add (strings[12]);
		list.add (strings[9]);
		list.add (strings[6]);

        return list;
    }

    /**
     * Handle linkage to user dataset. Nothing to do here.
     *
     * @param dataset     user time series dataset
     */
    @Override
    public void setDataset (Dataset dataset) {

    }

    /**
     * Flag indicating whether source has adjustable history data.
     *
     * @return <code>true</code> if adjustable data is supported
     */
    @Override
    public boolean isAdjustable () {
        return true;
    }

    /**
     * Get list of intervals supported by the source.
     *
     * @param size ignored
     * @return array containing list of supported intervals
     */
    @Override
    public Interval[] getIntervals (int size) {
        return new Interval[] {
            intervalFor (86400), intervalFor (604800)
        };
    }

    /**
     * Get label for the specified symbol. The same label is returned for
     * every symbol.
     *
     * @param symbol symbol to retrieve label
     * @return label for specified symbol
     */
    @Override
    public String getLabel (String symbol) {
        return strings[14];
    }

}
