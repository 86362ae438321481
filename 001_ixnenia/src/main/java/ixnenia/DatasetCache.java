/*
 * Process-wide static map from string keys to CacheEntry objects, plus a running count of
 * data-feed subscriptions that triggers eviction at 50. Single datasets are keyed by symbol
 * followed by interval seconds. Named groups are keyed by a fixed prefix plus the name, and their
 * member stocks are also cached under their own symbol keys. cacheDataset fills the map, getCached
 * and getDatasetWithStocks read it, syncTickers subscribes a dataset, evicts unreferenced entries
 * at the limit and raises reference counts, and removeDataset unsubscribes and drops one entry.
 * All state is static and unsynchronized, so every caller shares one map.
 */
package ixnenia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixnenia.core.Dataset;
import ixnenia.feed.DataSource;

public class DatasetCache
{
    private static Map<String, CacheEntry> cache;
    /**
     * Raised for each new subscription in syncTickers and lowered by eviction and removeDataset.
     */
    private static int subscriptionCount;
    /**
     * Once set to true in mode 0 it is never cleared here, so the limit error appears at most
     * once.
     */
    private static boolean limitWarningShown;
    private static final String decodedStrings[];

    static 
    {
        // Index 0 is the group-key prefix, 1 and 2 feed the limit error dialog, and 3 to 5 prefix
        // console log lines.
        decodedStrings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        cache = new HashMap<>();
        subscriptionCount = 0;
    }

    public DatasetCache()
    {
    }

    public static Dataset getCached(String symbol, Integer interval)
    {
        // Symbol text is followed directly by the interval, so "ABC" with 60 gives "ABC60". This
        // matches the keys cacheDataset stores only when the interval is passed in seconds.
        String key = (new StringBuilder()).append(symbol).append(interval).toString();
        // In mode 0 a missing key returns null instead of reaching the entry lookup.
        if(AppContext.mode == 0 && !cache.containsKey(key))
            return null;
        return cache.get(key).getDataset();
    }

    public static Dataset getDatasetWithStocks(String name)
    {
        int flag = AppContext.mode;
        String key = (new StringBuilder()).append(decodedStrings[0]).append(name).toString();
        if(flag == 0 && !cache.containsKey(key))
            return null;
        Dataset dataset = cache.get(key).getDataset();
        List stocks = new ArrayList();
        // Rebuilds the group's list so each member is the cached instance. Members with no cache
        // entry are left out of the new list.
        for(Iterator iterator = dataset.getStockList().iterator(); iterator.hasNext();)
        {
            Dataset stock = (Dataset)iterator.next();
            String stockKey = (new StringBuilder()).append(stock.getSymbol()).append(stock.getInterval().getSeconds()).toString();
            // In a non-zero mode a group with members is returned as stored, without rebuilding
            // its list.
            if(flag != 0)
                return dataset;
            if(cache.containsKey(stockKey))
                stocks.add(cache.get(stockKey).getDataset());
        }

        // The cached group object itself is modified, so later reads see the filtered list.
        dataset.setStockList(stocks);
        return dataset;
    }

    public static void cacheDataset(String name, Dataset dataset)
    {
        int flag = AppContext.mode;
        if(dataset == null)
            return;
        String key;
        // In a non-zero mode the name is the key as given. In mode 0, a non-null name gives prefix
        // plus name, and a null name gives symbol plus interval seconds.
        if(flag != 0)
            key = name;
        else if(name != null)
            key = (new StringBuilder()).append(decodedStrings[0]).append(name).toString();
        else
            key = (new StringBuilder()).append(dataset.getSymbol()).append(dataset.getInterval().getSeconds()).toString();
        boolean found = cache.containsKey(key);
        if(flag == 0)
        {
            // In mode 0 an existing key keeps its old entry, so the first stored dataset wins.
            if(!found)
                cache.put(key, new CacheEntry(name, dataset));
            // found is reused to mean "this key is a group", so only group stores go on to cache
            // their members.
            found = key.startsWith(decodedStrings[0]);
        }
        if(found)
        {
            for(Iterator iterator = dataset.getStockList().iterator(); iterator.hasNext();)
            {
                Dataset stock = (Dataset)iterator.next();
                String stockKey = (new StringBuilder()).append(stock.getSymbol()).append(stock.getInterval().getSeconds()).toString();
                // In mode 0 each member is added under its own symbol-plus-seconds key unless
                // already present, which lets getCached serve the members directly.
                if(flag != 0 || !cache.containsKey(stockKey))
                    cache.put(stockKey, new CacheEntry(null, stock));
                if(flag != 0)
                    break;
            }
        }
    }

    public static void syncTickers(DataSource datasource, Dataset dataset)
    {
        int flag = AppContext.mode;
        int i = subscriptionCount;
        if(flag == 0)
        {
            // At exactly 50 subscriptions, every entry with a reference count of zero is
            // unsubscribed and removed, and each removal lowers the count.
            if(i == 50)
            {
                for(Iterator iterator = cache.entrySet().iterator(); iterator.hasNext();)
                {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    if(((CacheEntry)entry.getValue()).getRefCount() == 0)
                    {
                        datasource.unsubscribe(((CacheEntry)entry.getValue()).getDataset());
                        // Removing through the iterator keeps the loop valid while the map
                        // shrinks.
                        iterator.remove();
                        subscriptionCount--;
                    }
                }
            }
            // i is reused to carry the warning flag into the next test.
            i = limitWarningShown ? 1 : 0;
        }
        if(flag != 0)
        {
            limitWarningShown = (i & 1) != 0;
        }
        else if(i == 0 && subscriptionCount == 50)
        {
            AppContext.getView().showError(decodedStrings[2], decodedStrings[1]);
            limitWarningShown = true;
        }
        // Only a dataset that has no ticker id yet is subscribed and counted. One that already has
        // an id is not subscribed again here.
        if(dataset.getTickerId() == null)
        {
            System.out.println((new StringBuilder()).append(decodedStrings[3]).append(dataset.getSymbol()).toString());
            datasource.subscribe(dataset, true);
            subscriptionCount++;
        }
        for(Iterator iterator = cache.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            Object symbol = ((CacheEntry)entry.getValue()).getDataset().getSymbol();
            if(flag != 0)
            {
                ((CacheEntry)symbol).retain();
                break;
            }
            // Every entry whose dataset has the same symbol is retained, so one call can raise
            // counts for several intervals of one symbol.
            if(symbol.equals(dataset.getSymbol()))
                ((CacheEntry)entry.getValue()).retain();
        }

    }

    public static void removeDataset(DataSource datasource, Dataset dataset, Integer interval)
    {
        datasource.unsubscribe(dataset);
        System.out.println((new StringBuilder()).append(decodedStrings[4]).append(cache.size()).toString());
        // The key is built from the interval as passed, so nothing is removed unless it matches
        // the stored seconds form. The unsubscribe and the count decrement happen either way.
        cache.remove((new StringBuilder()).append(dataset.getSymbol()).append(interval).toString());
        System.out.println((new StringBuilder()).append(decodedStrings[5]).append(cache.size()).toString());
        subscriptionCount--;
    }

    // the callers' other names
    public static Dataset get(String name) { return getDatasetWithStocks(name); }
    public static Dataset getDataset(String name) { return getDatasetWithStocks(name); }
    public static Dataset lookup(String symbol, Integer interval) { return getCached(symbol, interval); }
    public static void put(String name, Dataset dataset) { cacheDataset(name, dataset); }
    public static void putDataset(String name, Dataset dataset) { cacheDataset(name, dataset); }
    public static void put(DataSource datasource, Dataset dataset) { syncTickers(datasource, dataset); }
    public static void load(DataSource datasource, Dataset dataset) { syncTickers(datasource, dataset); }
    public static void cacheStockDataset(DataSource datasource, Dataset dataset) { syncTickers(datasource, dataset); }
    public static void refresh(DataSource datasource, Dataset dataset, Integer interval) { removeDataset(datasource, dataset, interval); }
    public static void invalidate(DataSource datasource, Dataset dataset, Integer interval) { removeDataset(datasource, dataset, interval); }

    // Decodes an obfuscated string literal.
    private static String decode(String s)
    {
        // Each character is XORed with one of five fixed values chosen by its position modulo 5,
        // and the result is interned. Applying the same XOR again restores the input.
        char[] chars = s.toCharArray();
        int i = 0;
        while(i < chars.length)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 51;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 55;
                break;
            case 3:
                key = 19;
                break;
            default:
                key = 17;
                break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

}
